/*
 * The in-game heads-up panel: it inflates the game_info_view layout into itself and updates the
 * length, kill, fps or timer text, the rank list and the game-over panel. Each do* and refresh
 * method wraps its work in post(), so it can be called from any thread, and the view change
 * happens later on the main thread. doEatFood and doKillAi also cache the latest length and kill
 * count. doGameOver later hands these cached values to the game-over panel.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.snake.SnakeInfo;
import com.talvavia.snake.module.game.util.StringUtil;
import com.talvavia.snake.ui.GameOverView;
import com.talvavia.snake.ui.GameRankView;

import java.util.ArrayList;

public class GameInfoView extends LinearLayout {

    private Context mContext;
    private TextView lengthTx;
    private TextView killTx;
    private TextView fpsTx;
    public GameRankView gameRankView;
    private GameOverView gameOverView;


    public GameInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Child views are looked up only after inflating into this layout; every other method
     * dereferences these fields, so the constructors must finish init first.
     */
    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.game_info_view, this);
        lengthTx = (TextView) findViewById(R.id.snake_length_tx);
        killTx = (TextView) findViewById(R.id.snake_kill_tx);
        fpsTx = (TextView) findViewById(R.id.snake_fps_tx);

        gameRankView = (GameRankView) findViewById(R.id.snake_game_rank_view);

        gameOverView =(GameOverView) findViewById(R.id.snake_game_over_view);
    }

    public void doEatFood(final int length) {
        post(new Runnable() {
            @Override
            public void run() {
                lengthTx.setText("长度：" + length);
                // Cached inside the posted task, so the stored value changes in the same order as
                // the text and is ready for a later doGameOver.
                GameInfoView.this.length = length;
            }
        });
    }

    public void doFPSRefresh(final float fps) {
        Log.i("999", "----->doFPSRefresh fps=" + fps);
        post(new Runnable() {
            @Override
            public void run() {
               // fps is shown with two decimals via StringUtil, and the fps text view is shared
               // with doRefreshTime.
               fpsTx.setText("fps:" + StringUtil.decimalsFormat(fps, 2));
            }
        });
    }

    public void doGameOver(final int type) {
        post(new Runnable() {
            @Override
            public void run() {

                // Runs after tasks posted before it, so it sees the length and kill count from
                // every earlier doEatFood and doKillAi call.
                gameOverView.setData(killCount, length, type);

                gameOverView.setVisibility(View.VISIBLE);
            }
        });
    }

    private int killCount =0;
    public void doKillAi(final int killCount) {
        post(new Runnable() {
            @Override
            public void run() {
                killTx.setText("击杀：" +  killCount);
                GameInfoView.this.killCount = killCount;
            }
        });
    }

    private int length = 0;

    public void doRefreshTime(final String timeStr) {
        post(new Runnable() {

            @Override
            public void run() {
                // Writes into the same view as doFPSRefresh, so whichever task ran last decides
                // the text shown.
                fpsTx.setText(timeStr);
            }
        });
    }

    /**
     * Unlike the do* methods, this and isGamerOverShow act at once on the calling thread without
     * post().
     */
    public void hideGamerOverView() {
        gameOverView.doHide();
    }

    public boolean isGamerOverShow() {
        // isShown is true only when the panel and all its ancestors are visible and attached.
        return gameOverView.isShown();
    }


    public void refreshGameRank(final ArrayList<SnakeInfo> snakeInfoList) {
        post(new Runnable() {

            @Override
            public void run() {
                // The list is passed by reference, so the rank view sees the list as it is when
                // this task runs, not when refreshGameRank was called.
                gameRankView.refresh(snakeInfoList);
            }
        });
    }

}
