/*
 * Shows the end-of-round panel and handles its four buttons. setData fills the texts, keeps the
 * length for sharing and uploads the result to the day's rank, ignoring whether the upload
 * succeeds. onClick casts the context to GameActivity for revive and restart, so the view must be
 * placed inside that activity. Sharing first fetches fresh share info from the server and only
 * then opens a ShareView that uses the stored length as the score.
 */
package com.talvavia.snake.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.share.ShareInfoManager;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.talvavia.snake.module.net.handler.CommonHandler;
import com.talvavia.snake.module.net.handler.ShareInfoHandler;

/**
 * 游戏结束面板：击杀、长度、模式；复活、重新开始、分享成绩、返回首页。成绩上传到今日排行。
 */
public class GameOverView extends LinearLayout implements View.OnClickListener {
    private TextView killTx;
    private TextView lengthTx;
    private TextView typeTx;
    /**
     * The last length passed to setData, used as the shared score.
     */
    private int length;

    public GameOverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_over_view, this);
        killTx = (TextView) findViewById(R.id.game_over_kill_tx);
        lengthTx = (TextView) findViewById(R.id.game_over_length_tx);
        typeTx = (TextView) findViewById(R.id.game_over_type_tx);
        findViewById(R.id.game_over_revive_bt).setOnClickListener(this);
        findViewById(R.id.game_over_restart_bt).setOnClickListener(this);
        findViewById(R.id.game_over_share_bt).setOnClickListener(this);
        findViewById(R.id.game_over_home_bt).setOnClickListener(this);
    }

    public void setData(int killCount, int length, int type) {
        this.length = length;
        killTx.setText("击杀：" + killCount);
        lengthTx.setText("长度：" + length);
        typeTx.setText(GameTypeUtil.getGameTypeName(type));
        // Each setData call uploads again, so calling it twice for one round sends two scores.
        HttpUtil.uploadScore(type, length, killCount, new CommonHandler.CommonCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String errMsg) {
            }
        });
    }

    public void doHide() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.game_over_revive_bt) {
            doHide();
            ((GameActivity) getContext()).doReviveSelf();
        } else if (id == R.id.game_over_restart_bt) {
            doHide();
            ((GameActivity) getContext()).doReStartGame();
        } else if (id == R.id.game_over_share_bt) {
            // 分享前取当前用户最新的分享信息
            ShareInfoManager.getInstance().getServerShareInfo(new ShareInfoHandler.ShareInfoCallback() {
                @Override
                public void onSuccess(String jsonString, UserShareInfo userShareInfo) {
                    // This runs only after the fetch succeeds, so the dialog always gets the
                    // latest share info. If the fetch fails, its message is shown as a toast
                    // instead.
                    ShareView shareView = new ShareView(getContext(), ShareView.TYPE_SCORE);
                    shareView.setScore(length);
                    shareView.setUserShareInfo(userShareInfo);
                    DialogUtil.showCommonView(getContext(), shareView, DialogUtil.TYPE_FULL);
                }

                @Override
                public void onFail(String errMsg) {
                    ToastUtil.show(errMsg);
                }
            });
        } else if (id == R.id.game_over_home_bt) {
            ((Activity) getContext()).finish();
        }
    }
}
