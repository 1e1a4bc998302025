/*
 * Runs a snake game on an OpenGL ES 2.0 surface. Each frame, the nested renderer moves the
 * player's snake, moves the camera to follow it, draws the map, foods, wrecks, AI snakes and the
 * player, refreshes meshes and runs collision checks. Drags on the roulette set the player's
 * target direction, and speedUp/speedDown pass through to the player's snake. In time-limit mode a
 * java.util.Timer counts remainSecond down once a second and reports game over at zero. Restart
 * and revive only set flags (reset, isReviveSelf), which the GL thread reads at the start of its
 * next frame to rebuild entities, so this view's fields are shared by the UI, timer and GL
 * threads.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.talvavia.snake.helper.pref.GamePrefUtil;
import com.talvavia.snake.module.game.food.FoodFactory;
import com.talvavia.snake.module.game.food.WreckFactory;
import com.talvavia.snake.module.game.map.MapRect;
import com.talvavia.snake.module.game.snake.AiManager;
import com.talvavia.snake.module.game.snake.CollisionUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MeshUtil;
import com.talvavia.snake.module.game.snake.SnakeFactory;
import com.talvavia.snake.module.game.snake.SnakeInfo;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.MatrixUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.util.VoiceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SnakeSurfaceView extends GLSurfaceView {

    private int gameType;                                       //游戏模式
    private Context mContext;
    int touchSlop;                               //滑动阈值

    SKRender render;
    MapRect mapRect;
    private SnakeInfo snakeInfo;
    private ArrayList<SnakeInfo> allSnakes = new ArrayList<>();

    private AiManager aiManager;                                //Ai管理工具
    private FoodFactory foodFactory;                            //食物管理工具
    private WreckFactory wreckFactory;                          //残骸管理工具
    private MeshUtil meshUtil;                                  //顶点管理工具

    CollisionUtil collisionUtil;                                //碰撞检测工具
    private DetectionThread detectionThread;

    /**
     * Body count saved by doReviveSelf; resetEntity uses it once as the new player length, then
     * sets it back to 5.
     */
    private int lastSelfLen = 5;                                //复活前的长度
    private GameStatusCallback gameStatusCallback;              //接口回调
    private GameInfoView gameInfoView;                          //游戏显示信息View
    RouletteView rouletteView;                                  //转盘View

    /**
     * Set to the player's start position whenever entities are built, then advanced every frame by
     * the player's step; onDrawFrame multiplies it by GameConfig.factor when placing the camera.
     */
    float cx = 0, cy = 0;                                       //场景中心点

    /**
     * While true, the countdown neither decrements nor reports game over, but the timer thread
     * keeps ticking and refreshing the displayed time.
     */
    private boolean isTimerPaused = false;                      //计时器是否暂停
    private boolean isReviveSelf = false;                       //是否原长度复活
    private boolean isGameOver = false;                         //当前游戏是否已经结束
    /**
     * Counted down by the timer task, reloaded from GameTypeUtil.getRemainTime in
     * checkRestartTimer, and stored through saveRemainTime.
     */
    int remainSecond;                                           //剩余秒数
    private Timer timer;



    public SnakeSurfaceView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SnakeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * setEGLContextClientVersion has to come before setRenderer, which GLSurfaceView requires.
     * Every callback below except onSnakeLengthChange for AI snakes dereferences gameInfoView, so
     * setGameInfoView must run before the renderer's first onSurfaceChanged fires them from
     * initEntity.
     */
    private void init() {
        setEGLContextClientVersion(2);       //设置使用OpenGL ES 2.0
        render = new SKRender();
        setRenderer(render);            //设置渲染器
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);   //设置渲染模式为主动渲染
        GameConfig.factor = 1;                   //UI屏幕比例
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        gameStatusCallback = new GameStatusCallback() {

            @Override
            public void onFPSRefresh(float fps) {
                gameInfoView.doFPSRefresh(fps);
            }

            @Override
            public void onGameOver() {
                gameInfoView.doGameOver(gameType);
                isGameOver = true;
                pauseTimer();
                VoiceUtil.getInstance().startEndVoice();
            }

            @Override
            public void onKillAi() {
                // Shows the player's own kill count, taken from the player's snakeInfo, not from
                // the snake passed to any collision.
                gameInfoView.doKillAi(snakeInfo.snakeStatus.killNum);
                VoiceUtil.getInstance().startKillingVoice();
            }

            @Override
            public void onSnakeLengthChange(SnakeInfo snakeInfo) {
                // Only the player's length reaches the display; AI length changes are ignored.
                if (!snakeInfo.isSnakeAi) {
                    gameInfoView.doEatFood(snakeInfo.getLength());
                }

            }

            @Override
            public void onRefreshRank(ArrayList<SnakeInfo> snakes) {
                gameInfoView.refreshGameRank(snakes);

            }
        };
        // The mode is read once per view, and setGameType starts the countdown straight away in
        // timed mode.
        gameType = GameTypeUtil.getGameType();
        setGameType();
    }

    private void pauseTimer() {
        isTimerPaused = true;
    }

    private void setGameType() {
        // The timed mode starts from TIME_LIMIT seconds; the old timer is closed first so only one
        // countdown runs.
        if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT) {
            closeTimer();
            remainSecond = GameTypeUtil.TIME_LIMIT;
            if (gameInfoView != null) {
                gameInfoView.doRefreshTime("");
            }
            startTimer();
        } else {
            if (gameInfoView != null) {
                gameInfoView.doRefreshTime("");
            }
        }

    }

    /**
     * The first tick comes after 1000 ms, then one every 1000 ms. With remainSecond = 3 the ticks
     * show 3, 2, 1; the fourth finds 0, fires onGameOver (which pauses), shows 0 and stops
     * decrementing.
     */
    private void startTimer() {
        isTimerPaused = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // onGameOver sets isTimerPaused, so while gameInfoView is set game over is
                // reported only once per countdown.
                if (remainSecond <= 0 && !isTimerPaused) {
                    remainSecond = 0;

                    if (gameInfoView != null) {
                        gameStatusCallback.onGameOver();
                    }
                }
                String remainTime = GameTypeUtil.getTimeString(remainSecond);

                if (gameInfoView != null) {
                    gameInfoView.doRefreshTime(remainTime);
                }
                if (!isTimerPaused) {
                    remainSecond--;
                }
            }
        }, 1000, 1000);
    }

    /**
     * Resumes an unfinished timed game from the stored remaining time, replacing any running timer
     * so only one countdown ticks.
     */
    public void checkRestartTimer() {
        if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT && !isGameOver) {
            closeTimer();
            remainSecond = GameTypeUtil.getRemainTime();
            String remainTime = GameTypeUtil.getTimeString(remainSecond);

            if (gameInfoView != null) {
                gameInfoView.doRefreshTime(remainTime);
            }
            startTimer();
        }
    }

    /**
     * Nulling the field lets doReviveSelf tell that no countdown is running; any exception from
     * cancel is swallowed.
     */
    public void closeTimer() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {

        }
    }

    /**
     * The rebuild itself happens on the GL thread at the next onDrawFrame, which also clears
     * isGameOver; setGameType restarts the countdown from TIME_LIMIT.
     */
    public void doReStartGame() {
        isReviveSelf = false;
        render.reset = true;
        GameConfig.factor = 1;
        setGameType();

    }

    /**
     * Saves the player's body count so resetEntity recreates the snake at that length. Unlike a
     * restart, remainSecond is kept and the countdown simply resumes.
     */
    public void doReviveSelf() {
        isReviveSelf = true;
        if (snakeInfo != null) {
            lastSelfLen = snakeInfo.bodyInfo.getBodyCount();
        }
        isTimerPaused = false;
        // A pause during game over closed the timer (onResume restarts only unfinished games).
        if (gameType == GameTypeUtil.GAME_TYPE_TIME_LIMIT && timer == null) {
            startTimer();
        }
        render.reset = true;

    }

    public boolean isGameOver() {
        return isGameOver;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("999", "----->SnakeSurfaceView onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("999", "----->SnakeSurfaceView onResume");
    }


    /**
     * 触屏事件回调方法
     *
     * @return true
     */

    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        switch (e.getAction()) {

            case MotionEvent.ACTION_MOVE:

                // Only drags are used; ACTION_DOWN falls through and is consumed without steering.
                if (rouletteView != null) {
                    float screenHeight = ScreenUtil.getScreenHeight();
                    float dx = x - rouletteView.getCenterX();
                    // Screen y grows downward, so it is flipped to screenHeight - y before
                    // subtracting the roulette centre.
                    float dy = screenHeight - y - rouletteView.getCenterY();
                    float distance = (float) Math.sqrt(dx * dx + dy * dy);
                    float currentRequestDirection = CoordUtil.getVectorRadians(dx, dy, 1, 0);
                    // For dy below zero the angle is replaced by 2π minus it, e.g. π/2 becomes
                    // 3π/2, giving a direction in [0, 2π).
                    if (dy < 0) {
                        currentRequestDirection = (float) (2 * Math.PI - currentRequestDirection);
                    }

                    if (snakeInfo != null) {
                        snakeInfo.moveInfo.setTargetDirection(currentRequestDirection);
                    }

                    rouletteView.refresh(distance, currentRequestDirection);
                    return true;
                }
                break;


            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing recentres the roulette (distance 0) but leaves the snake's target
                // direction as it was, so the snake keeps its heading.
                if (rouletteView != null) {
                    rouletteView.refresh(0, 0);
                    return true;
                }
                break;
        }
        // Every touch is consumed, including when no roulette is attached.
        return true;
    }

    //保存剩余时间
    public void saveRemainTime() {
        GameTypeUtil.saveRemainTime(remainSecond);
    }

    public void setGameInfoView(GameInfoView gameInfoView) {
        this.gameInfoView = gameInfoView;
        // Needs a non-null view with its gameRankView, because the day's best info is refreshed
        // here for the current mode.
        this.gameInfoView.gameRankView.updateTodayBestInfo(gameType);
    }

    public void setRouletteView(RouletteView rouletteView) {
        this.rouletteView = rouletteView;
    }

    //减速
    public void speedDown() {
        if (snakeInfo != null) {
            snakeInfo.snakeStatus.speedDown();
        }
    }

    //加速
    public void speedUp() {
        if (snakeInfo != null) {
            snakeInfo.speedUp();
        }
    }

    /**
     * Timing loop: each pass times 10000 calls of MeshUtil.getMeshNum, logs the elapsed
     * milliseconds and sleeps 20 ms, repeating until flag is set false.
     */
    class DetectionThread extends Thread {
        public boolean flag = true;          //线程执行标志

        @Override
        public void run() {
            while (flag) {
                try {
                    //计算网格耗时测试，之后睡眠20ms

                    long t = System.currentTimeMillis();
                    for (int i = 0; i < 10000; i++) {
                        MeshUtil.getMeshNum(1.0f, 1.0f);
                    }
                    Log.i("999", "------>DetectionThread time=" + (System.currentTimeMillis() - t));
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the GL thread; reset is written from the UI thread by doReStartGame and doReviveSelf
     * and read at the start of the next frame.
     */
    class SKRender implements Renderer {
        int frameCount;
        boolean reset = false;

        //每次重绘方法
        public void onDrawFrame(GL10 gl) {
            long t = System.currentTimeMillis();
            //清除深度缓存与颜色缓存
            GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

            // Kills the player once when game over was flagged elsewhere, such as by the
            // countdown; the isAlive check keeps doDie from repeating every frame. snakeInfo is
            // non-null here because onSurfaceChanged, which builds it, runs before the first
            // frame.
            if (isGameOver && snakeInfo.snakeStatus.isAlive) {
                snakeInfo.doDie();
            }
            // isGameOver is cleared before rebuilding so the next frame does not kill the new
            // snake.
            if (reset) {
                isGameOver = false;
                reset = false;
                resetEntity();
            }
            // Mesh data is cleared each frame and refilled by the moves and mesh refreshes below
            // before collision detection uses it.
            meshUtil.reset();
            snakeInfo.doMove(foodFactory);


            // The camera moves by the same step as the head: with dx = 0.01 and speedRate = 2, cx
            // grows by 0.02 per frame.
            cx += snakeInfo.moveInfo.dx * snakeInfo.snakeStatus.speedRate; //场景中心跟随主蛇移动
            cy += snakeInfo.moveInfo.dy * snakeInfo.snakeStatus.speedRate;


            //设置相机位置
            MatrixUtil.setCamera(cx * GameConfig.factor, cy * GameConfig.factor, 20.0f,//人眼位置
                    cx * GameConfig.factor, cy * GameConfig.factor, 0.0f,//人眼球看的点
                    0, 1, 0);

            //绘制地图
            mapRect.drawSelf();

            //绘制食物
            foodFactory.drawFoods();

            //绘制残骸
            wreckFactory.drawWrecks();

            //检查蚯蚓存活情况
            aiManager.checkAiAliveStatus(snakeInfo);

            //移动并绘制蚯蚓组
            aiManager.doMoveAndDraw(meshUtil, foodFactory);

            //绘制主角
            snakeInfo.drawSelf();

            // Meshes are refreshed after this frame's moves, so collisions are checked against the
            // current positions.
            foodFactory.initFoodMesh();
            wreckFactory.initWreckMesh();
            snakeInfo.bodyInfo.refreshMesh(meshUtil);
            //碰撞检测
            collisionUtil.detectionSnake(snakeInfo);
            aiManager.detAis(collisionUtil);

            frameCount++;
            // The rank refreshes every 60 frames, about once a second at 60 fps; frameCount
            // restarts at 0 whenever entities are built.
            if (frameCount >= 60) {
                frameCount = 0;
                gameStatusCallback.onRefreshRank(allSnakes);
            }


            Log.i("999", "------->onDrawFrame time=" + (System.currentTimeMillis() - t) + " len=" + snakeInfo.bodyInfo.getBodyCount());
        }

        //初始化各个元素
        private void initEntity() {
            // Builds every game object for a fresh surface, with a player of length 5 named from
            // preferences. allSnakes holds the player first, then the AI snakes, and is what the
            // rank view receives. The callbacks at the end push the initial length, kill count and
            // rank to the display.
            String name = GamePrefUtil.getInstance().getString("name", "snake");
            snakeInfo = SnakeFactory.creatSnakeSelf(name, 5);
            aiManager = new AiManager(snakeInfo);

            allSnakes.clear();
            allSnakes.add(snakeInfo);
            allSnakes.addAll(aiManager.snakeAis);

            meshUtil = new MeshUtil();
            mapRect = new MapRect(mContext);
            foodFactory = new FoodFactory(mContext, meshUtil);
            wreckFactory = new WreckFactory(meshUtil);
            collisionUtil = new CollisionUtil(meshUtil, wreckFactory, gameStatusCallback);

            cx = snakeInfo.bodyInfo.initX;
            cy = snakeInfo.bodyInfo.initY;
            frameCount = 0;

            gameStatusCallback.onSnakeLengthChange(snakeInfo);
            gameStatusCallback.onKillAi();
            gameStatusCallback.onRefreshRank(allSnakes);
        }

        //重置各个元素
        private void resetEntity() {
            // With no player yet, everything is built from scratch. Otherwise only the snakes are
            // recreated and foods and wrecks reset, while the map, meshUtil and collisionUtil are
            // kept.
            if (snakeInfo == null) {
                initEntity();
                return;
            }
            int len = 5;
            // A pending revive is used once: the saved length applies to this rebuild only, and
            // both flag and length return to defaults.
            if (isReviveSelf) {
                len = lastSelfLen;
                isReviveSelf = false;
                lastSelfLen = 5;
            }
            String name = GamePrefUtil.getInstance().getString("name", "snake");
            snakeInfo = SnakeFactory.creatSnakeSelf(name, len);
            aiManager.resetAis(snakeInfo);

            allSnakes.clear();
            allSnakes.add(snakeInfo);
            allSnakes.addAll(aiManager.snakeAis);

            foodFactory.reset();
            wreckFactory.reset();

            cx = snakeInfo.bodyInfo.initX;
            cy = snakeInfo.bodyInfo.initY;
            frameCount = 0;

            gameStatusCallback.onSnakeLengthChange(snakeInfo);
            gameStatusCallback.onKillAi();
            gameStatusCallback.onRefreshRank(allSnakes);
        }

        //surface尺寸发生改变的方法
        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // With 1920x1080 the ratio is about 1.78, so the orthographic view spans x from -1.78
            // to 1.78 and y from -1 to 1. The eye sits at z = 20, between near 1 and far 100, so
            // the z = 0 plane stays visible.
            float sWidthHeight = width * 1.0f / height;

            CoordUtil.rate = sWidthHeight;
            CoordUtil.camera_left = sWidthHeight;
            CoordUtil.camera_top = 1.0f;

            GLES20.glViewport(0, 0, width, height);            //设置视口尺寸与位置
            MatrixUtil.setProjectOrtho(//设置正交投影
                    -CoordUtil.camera_left, CoordUtil.camera_left,//设置正交投影
                    -CoordUtil.camera_top, CoordUtil.camera_top, 1, 100);
            MatrixUtil.setCamera(0, 0, 20.0f,//人眼位置
                    0, 0f, 0f,//人眼球看的点
                    0, 1, 0);
            MatrixUtil.initStack();
            Log.i("999", "----->SnakeSurfaceView onSurfaceChanged");
            // Only the first size change after surface creation builds entities; later ones, such
            // as rotation, keep the running game.
            if (snakeInfo != null) {
                return;
            }
            initEntity();

        }

        //创建时调用的方法
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            //设置屏幕背景色RGBA
            GLES20.glClearColor(0.45f, 0.11f, 0.11f, 0);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST); //关闭深度检测
            GLES20.glDisable(GLES20.GL_DITHER);      //关闭抖动
            GLES20.glEnable(GLES20.GL_BLEND);        //开启混合
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);   //设置混合方式
            // Clearing the player makes the following onSurfaceChanged call initEntity, so every
            // game object is built again for the new surface.
            snakeInfo = null;

            Log.i("999", "----->SnakeSurfaceView onSurfaceCreated");

        }


    }

    /**
     * Implemented in init and also handed to CollisionUtil, so game events reach gameInfoView from
     * the GL and timer threads.
     */
    public interface GameStatusCallback {
        void onFPSRefresh(float fps);

        void onGameOver();

        void onKillAi();

        void onSnakeLengthChange(SnakeInfo snakeInfo);

        void onRefreshRank(ArrayList<SnakeInfo> snakes);
    }
}
