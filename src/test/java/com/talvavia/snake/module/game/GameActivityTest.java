/*
 * Runs GameActivity under Robolectric and plays the GL thread itself. start() builds the activity
 * and calls the renderer's surface callbacks, and frames() calls onDrawFrame repeatedly, then
 * idles the main looper so label updates posted from frames show. Private state is read and
 * changed through ReflectionHelpers: the player snake, the AI manager, the food factory and
 * VoiceUtil's players. place() rebuilds a snake's body wherever a test needs it. Tests cover
 * steering, eating, speeding up, skins, deaths and kills with their labels and sounds, the
 * countdown timer, AI revival, control layout, and ranking and sharing.
 */
package com.talvavia.snake.module.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.TestHelper;
import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.helper.config.ConfigManager;
import com.talvavia.snake.helper.pref.GamePrefUtil;
import com.talvavia.snake.module.game.food.FoodFactory;
import com.talvavia.snake.module.game.food.FoodInfo;
import com.talvavia.snake.module.game.food.Food;
import com.talvavia.snake.module.game.skin.SkinManager;
import com.talvavia.snake.module.game.snake.AiManager;
import com.talvavia.snake.module.game.snake.CollisionUtil;
import com.talvavia.snake.module.game.snake.PointInfo;
import com.talvavia.snake.module.game.snake.SnakeFactory;
import com.talvavia.snake.module.game.snake.SnakeInfo;
import com.talvavia.snake.module.game.snake.SnakeMoveInfo;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.RankHandler;
import com.talvavia.snake.module.util.VoiceUtil;
import com.talvavia.snake.wxapi.WXEntryActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The game screen as GameActivity sets it up; the test plays the GL thread by calling the renderer. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Positions and distances below are counted in multiples of SnakeMoveInfo.STEP.
     */
    private static final float STEP = SnakeMoveInfo.STEP;
    private GameActivity activity;
    private SnakeSurfaceView surface;
    private GameInfoView info;

    private void start() {
        TestHelper.startServer();
        ReflectionHelpers.setStaticField(VoiceUtil.class, "instance", null); // a fresh SoundPool per test
        // a 10-minute track: each replay of a short one stalls the main looper for up to a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        surface = activity.findViewById(R.id.main_snake_surface_view);
        info = activity.findViewById(R.id.main_snake_game_info_view);
        // The surface callbacks are called by hand with the real screen size, as the GL thread
        // would before its first frame; frames() depends on them having run.
        surface.render.onSurfaceCreated(null, null);
        surface.render.onSurfaceChanged(null, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopGame() {
        if (surface != null) {
            // The countdown timer is stopped before draining; surface is null only if start()
            // failed before assigning it.
            surface.closeTimer();
        }
        TestHelper.drain();
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) {
            surface.render.onDrawFrame(null);
        }
        // A single idle after all the frames lets the UI updates they posted run before assertions
        // read the labels.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SnakeInfo self() {
        return ReflectionHelpers.getField(surface, "snakeInfo");
    }

    private SnakeInfo ai() {
        AiManager aiManager = ReflectionHelpers.getField(surface, "aiManager");
        return aiManager.snakeAis.get(0);
    }

    private FoodFactory foods() {
        return ReflectionHelpers.getField(surface, "foodFactory");
    }

    /** Leaves only the foods a test drops, so lengths are exact. */
    private void clearFoods() {
        for (Food food : foodArray()) {
            food.foodInfos.clear();
        }
    }

    private Food[] foodArray() {
        return ReflectionHelpers.getField(foods(), "foods");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * addRevivePoints takes the len body points SnakeFactory builds at (x, y) for this snake, and
     * doRevive applies them, so the snake is rebuilt there with that length.
     */
    private static void place(SnakeInfo snake, float x, float y, int len) {
        snake.bodyInfo.addRevivePoints(SnakeFactory.getBodyPoints(snake, x, y, len));
        snake.bodyInfo.doRevive();
    }

    private void dieAtBorder() {
        SnakeInfo self = self();
        // superFrameCount is zeroed and the target direction is set to the current one, so no turn
        // is pending and the snake runs straight.
        self.snakeStatus.superFrameCount = 0;
        self.moveInfo.setTargetDirection(self.moveInfo.direction);
        // The head is put three steps short of the right border along its heading. With direction
        // 0 that is x = rightBorder - 3·STEP, y = 0, and ten frames must then end the game.
        place(self, (float) Math.cos(self.moveInfo.direction) * (CollisionUtil.rightBorder - STEP * 3), 0, self.getLength());
        frames(10);
        assertTrue(info.isGamerOverShow());
    }

    @Test
    public void snakeTurnsTowardRouletteDrag() {
        start();
        RouletteView roulette = activity.findViewById(R.id.main_roulette_view);
        // The touch's y is computed as screen height minus getCenterY minus 100, so the roulette's
        // centre y is counted from the bottom here.
        float y0 = self().bodyInfo.getHeadPoint().y;
        // 100 px above the roulette's centre: straight up
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, roulette.getCenterX(),
                ScreenUtil.getScreenHeight() - roulette.getCenterY() - 100, 0));
        frames(30);
        // Straight up is PI/2 in game coordinates, where y grows upward, as the rising head y also
        // shows.
        assertEquals(Math.PI / 2, self().moveInfo.direction, 0.01);
        assertTrue(self().bodyInfo.getHeadPoint().y > y0 + STEP * 10);
    }

    @Test
    public void eatingGrowsTheLengthShown() {
        start();
        clearFoods();
        PointInfo head = self().bodyInfo.getHeadPoint();
        // A food of value 3 is dropped five steps ahead on the heading. After five frames the
        // length goes from 5 to 6, both on the snake and in the label.
        foods().addFood(head.x + STEP * 5, head.y, 3);
        frames(5);
        assertEquals(6, self().getLength());
        assertEquals("长度：6", text(R.id.snake_length_tx));
    }

    private SoundPool soundPool() {
        return ReflectionHelpers.getField(VoiceUtil.getInstance(), "soundPool");
    }

    private boolean musicPlays() {
        MediaPlayer bgPlayer = ReflectionHelpers.getField(VoiceUtil.getInstance(), "bgPlayer");
        return bgPlayer != null && bgPlayer.isPlaying();
    }

    @Test
    public void playerWearsTheSkinMarkedInUseElseTheDefault() {
        start();
        assertSame(SkinManager.getSkin(1), self().skinInfo);
        // get(6) is the seventh catalog entry, skin 7, since the list index is the skin id minus
        // one. The second start() builds a new activity that must pick it up.
        ConfigManager.getInstance().getAllSkins().get(6).setSkinUsed(true);
        start();
        assertSame(SkinManager.getSkin(7), self().skinInfo);
    }

    @Test
    public void borderEndsGameThenReviveKeepsLengthAndRestartGoesBackTo5() {
        // With both sound settings off, no background music plays and no end sound plays on death.
        GamePrefUtil.getInstance().setBoolean("game_voc", false);
        GamePrefUtil.getInstance().setBoolean("game_bg_voc", false);
        start();
        assertFalse(musicPlays());
        clearFoods();
        PointInfo head = self().bodyInfo.getHeadPoint();
        foods().addFood(head.x + STEP * 5, head.y, 3);
        frames(5);
        dieAtBorder();
        assertFalse(self().snakeStatus.isAlive);
        assertEquals("长度：6", text(R.id.game_over_length_tx));
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.game_end));

        // Revive keeps the length of 6 from before death; restart, below, resets it to the
        // starting 5.
        activity.findViewById(R.id.game_over_revive_bt).performClick();
        frames(1);
        assertFalse(info.isGamerOverShow());
        assertTrue(self().snakeStatus.isAlive);
        assertEquals("长度：6", text(R.id.snake_length_tx));

        dieAtBorder();
        activity.findViewById(R.id.game_over_restart_bt).performClick();
        frames(1);
        assertEquals("长度：5", text(R.id.snake_length_tx));
    }

    @Test
    public void killingAnAiRaisesTheKillCount() {
        start();
        assertTrue(musicPlays());
        SnakeInfo ai = ai();
        // heading down onto the player's fourth node (the player heads right from (0, 0))
        ai.moveInfo.direction = (float) (Math.PI * 3 / 2);
        // Five nodes starting at (-12·STEP, 3·STEP) and heading down. One frame is enough for the
        // AI's head to hit the player's body, which kills the AI and counts a kill for the player.
        place(ai, -STEP * 12, STEP * 3, 5);
        frames(1);
        assertFalse(ai.snakeStatus.isAlive);
        assertEquals(1, self().snakeStatus.killNum);
        assertEquals("击杀：1", text(R.id.snake_kill_tx));
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.game_kill));
    }

    @Test
    public void speedingUpDropsFoodAndCostsLength() {
        start();
        clearFoods();
        // Only a touch-down is sent, so the speed-up stays on for the frames that follow.
        activity.findViewById(R.id.main_speedup_bt).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        PointInfo head = self().bodyInfo.getHeadPoint();
        frames(20);
        // Twenty sped-up frames cover more than 39 steps, and the length falls from 5 to 4.
        assertTrue(self().bodyInfo.getHeadPoint().x - head.x > STEP * 39);
        assertEquals("长度：4", text(R.id.snake_length_tx));
        // With other foods cleared, the first entry in the food group at the skin's drop_id can
        // only be the food the speed-up dropped.
        FoodInfo drop = foodArray()[self().skinInfo.drop_id].foodInfos.get(0);
        assertEquals(FoodInfo.TYPE_DROP, drop.type);
    }

    @Test
    public void timedModeCountsDownAndEndsTheGame() throws Exception {
        GameTypeUtil.setGameType(GameTypeUtil.GAME_TYPE_TIME_LIMIT);
        start();
        // The countdown runs on wall time, so the test waits instead of calling frames. Starting
        // from 2, the label shows 00:01, then 00:00 together with the game-over view.
        surface.remainSecond = 2;
        TestHelper.waitFor(() -> text(R.id.snake_fps_tx).equals("00:01"));
        TestHelper.waitFor(() -> info.isGamerOverShow());
        assertEquals("00:00", text(R.id.snake_fps_tx));
        // The timeout shows the game-over view first; the player is marked dead once a frame has
        // run.
        frames(1);
        assertFalse(self().snakeStatus.isAlive);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.game_end));
        shadowOf(soundPool()).clearPlayed();
        Thread.sleep(1100); // the next tick does not end the game again
        assertFalse(shadowOf(soundPool()).wasResourcePlayed(R.raw.game_end));

        surface.closeTimer(); // as onPause does; onResume leaves an ended game's timer off
        // Reviving with the timer reset to 2 restarts the countdown, so 00:01 must show again.
        surface.remainSecond = 2;
        activity.findViewById(R.id.game_over_revive_bt).performClick();
        TestHelper.waitFor(() -> text(R.id.snake_fps_tx).equals("00:01"));
    }

    @Test
    public void deadAisReviveLaterAwayFromBorders() {
        start();
        AiManager aiManager = ReflectionHelpers.getField(surface, "aiManager");
        for (SnakeInfo ai : aiManager.snakeAis) {
            ai.moveInfo.direction = (float) Math.PI; // heading back in: still out after a frame's move
            place(ai, CollisionUtil.rightBorder + STEP * 3, 0, 5);
        }
        frames(1);
        assertFalse(ai().snakeStatus.isAlive);
        // The margin is 50 dip converted to GL units; each revived AI's initX and initY must lie
        // at least that far inside every border.
        float border = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(50f));
        for (SnakeInfo ai : aiManager.snakeAis) {
            long end = SystemClock.uptimeMillis() + 5000;
            // Frames run until this AI is alive again, giving up after 5 seconds of uptime.
            while (!ai.snakeStatus.isAlive && SystemClock.uptimeMillis() < end) {
                frames(1);
            }
            float x = ai.bodyInfo.initX; // where it revived
            float y = ai.bodyInfo.initY;
            assertTrue(x > CollisionUtil.leftBorder + border && x < CollisionUtil.rightBorder - border
                    && y < CollisionUtil.topBorder - border && y > CollisionUtil.bottomBorder + border);
        }
    }

    @Test
    public void controlSideSettingPutsRouletteRight() {
        GamePrefUtil.getInstance().setBoolean("is_operate_left", false);
        start();
        RouletteView roulette = activity.findViewById(R.id.main_roulette_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roulette.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // With right-side control, the roulette's left margin is screen width minus RouletteView.w
        // plus BoderW, and the speed-up button moves to the left.
        assertEquals(ScreenUtil.getScreenWidth() - RouletteView.w + RouletteView.BoderW, roulette.leftMargin);
        params = (RelativeLayout.LayoutParams) activity.findViewById(R.id.main_speedup_bt).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
    }

    @Test
    public void resultGoesToTodayRankAndIsShared() {
        // The visitor's nickname becomes the player snake's name and is later the key for matching
        // the rank entry.
        String nickname = TestHelper.loginVisitor().nickname;
        start();
        assertEquals(nickname, self().name);
        dieAtBorder();
        String shown = text(R.id.game_over_length_tx);
        activity.findViewById(R.id.game_over_share_bt).performClick();
        TestHelper.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // WXEntryActivityTest.openEntry completes the share that share_view1 started, and the
        // toast confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_view1).performClick();
        WXEntryActivityTest.openEntry();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        ArrayList<RankHandler.RankItem> rank = new ArrayList<>();
        HttpUtil.getTodayRank(GameTypeUtil.getGameType(), new RankHandler.RankCallback() {
            public void onSuccess(ArrayList<RankHandler.RankItem> list) {
                rank.addAll(list);
            }

            public void onFail(String errMsg) {
            }
        });
        // getTodayRank is called once, so the wait only covers its response. The entry must
        // already be in today's rank, with this nickname and the length shown at game over.
        TestHelper.waitFor(() -> rank.stream().anyMatch(r -> r.nickname.equals(nickname) && shown.equals("长度：" + r.length)));
        start();
        // A new game screen fetches today's best and labels it with the time-limit mode's name,
        // which is the default mode.
        TestHelper.waitFor(() -> text(R.id.game_rank_today_best_tx).startsWith("限时模式今日最佳："));
    }
}
