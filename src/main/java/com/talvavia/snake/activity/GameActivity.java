/*
 * Hosts a running snake game: it wires the joystick and info views into the game surface, places
 * the joystick and the hold-to-speed-up button on opposite sides per a stored preference, and
 * keeps the surface's timer, remaining time and background music in step with the activity
 * lifecycle. onCreate resets the remaining time to the full limit, onPause stops the timer and
 * saves what is left, and every resume except the first one after creation asks the surface to
 * restart its timer.
 */
package com.talvavia.snake.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talvavia.snake.R;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.pref.GamePrefUtil;
import com.talvavia.snake.module.game.GameInfoView;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.RouletteView;
import com.talvavia.snake.module.game.SnakeSurfaceView;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.plugin.PluginManager;
import com.talvavia.snake.module.util.VoiceUtil;

public class GameActivity extends BaseActivity {
    SnakeSurfaceView surfaceView;
    GameInfoView gameInfoView;
    RouletteView rouletteView;
    ImageView speedUpBt;

    private long lastClickBackTime = 0;
    /**
     * True from onCreate until the first onResume, so that resume can be told apart from a return
     * from the background.
     */
    private boolean createResume = true;

    public static void gotoActivity(Context activity) {
        Intent intent = new Intent(activity, GameActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        surfaceView = (SnakeSurfaceView) findViewById(R.id.main_snake_surface_view);
        gameInfoView = (GameInfoView) findViewById(R.id.main_snake_game_info_view);
        rouletteView = (RouletteView) findViewById(R.id.main_roulette_view);
        speedUpBt = (ImageView) findViewById(R.id.main_speedup_bt);
        surfaceView.setRouletteView(rouletteView);
        surfaceView.setGameInfoView(gameInfoView);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.w, RouletteView.h);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rouletteView.setLayoutParams(params);

        setEvent();

        // Every new game activity starts with the full time limit; later pauses overwrite it
        // through surfaceView.saveRemainTime.
        GameTypeUtil.saveRemainTime(GameTypeUtil.TIME_LIMIT);
        createResume = true;
        Log.i("999", "------->GameActivity onCreate");

        // The preference defaults to true, so with nothing stored the joystick goes bottom-left
        // and the speed-up button bottom-right.
        if(GamePrefUtil.getInstance().getBoolean("is_operate_left",true)){
            setRouletteLeft();
        }else{
            setRouletteRight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("999", "------->GameActivity onResume");
        // onResume always follows onCreate, so the first pass only clears the flag;
        // checkRestartTimer runs only when coming back after an onPause closed the timer.
        if (createResume) {
            createResume = false;
        } else {
            surfaceView.checkRestartTimer();
        }
        // Music resumes only while the game is still running, so a finished game stays silent
        // after returning.
        if (!surfaceView.isGameOver()) {
            VoiceUtil.getInstance().playBgVoice();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the timer first and then saving means the saved remaining time is the value left
        // at the pause.
        surfaceView.closeTimer();
        surfaceView.saveRemainTime();
        VoiceUtil.getInstance().pauseBgVoic();
        DialogUtil.hideView();
    }


    private void setEvent() {
        // Speed is held only while the button is pressed. CANCEL is handled with UP so a gesture
        // taken over by a parent view still slows the snake down. Returning true consumes
        // ACTION_DOWN, which Android requires before it delivers the later UP or CANCEL to this
        // view.
        speedUpBt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        surfaceView.speedUp();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        surfaceView.speedDown();
                        break;
                }

                return true;
            }
        });
    }
    private void setRouletteLeft(){
        //摇杆显示在左面，加速显示在右面
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.w, RouletteView.h);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rouletteView.setLayoutParams(params);
        // leftMargin here is a field on RouletteView, not a layout margin; on the left side it is
        // just the border width.
        rouletteView.leftMargin = RouletteView.BoderW;

        params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(80), ScreenUtil.dip2px(80));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = ScreenUtil.dip2px(40);
        params.bottomMargin = ScreenUtil.dip2px(40);
        speedUpBt.setLayoutParams(params);
    }
    private void setRouletteRight(){
        //摇杆显示在右面，加速显示在左面
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RouletteView.w, RouletteView.h);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rouletteView.setLayoutParams(params);
        // The joystick's left x in screen pixels plus the border; for example a 1080 px screen, w
        // 400 and BoderW 20 give 700.
        rouletteView.leftMargin = ScreenUtil.getScreenWidth()- RouletteView.w + RouletteView.BoderW;

        params = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(80),ScreenUtil.dip2px(80));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = ScreenUtil.dip2px(40);
        params.bottomMargin = ScreenUtil.dip2px(40);
        speedUpBt.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // lastClickBackTime starts at 0, so the first press always shows the toast. A second press
        // within 2000 ms exits: a press at t+1500 leaves, but one at t+2500 shows the toast again
        // and restarts the window.
        if (currentTime - lastClickBackTime > 2000) {
            Toast.makeText(SkApplication.getInstance(), "再按一次退出游戏", Toast.LENGTH_SHORT).show();
            lastClickBackTime = currentTime;
        } else {
            super.onBackPressed();
        }
    }

    public void doReviveSelf() {
        surfaceView.doReviveSelf();
    }

    public void doReStartGame() {
        surfaceView.doReStartGame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results not consumed by super are handed to PluginManager.
        PluginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
