/*
 * Home screen that shows the player's avatar, nickname and coins, the game-mode toggle, the start
 * button and entry points to other screens. doRefresh() restores the saved mode and makes sure a
 * user is signed in, logging in as a visitor when none is stored locally. The stored user is
 * displayed when it exists, on login success and whenever the window regains focus. Clicks are
 * sent to HomeActivity methods or shown as centered dialogs.
 */
package com.talvavia.snake.module.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvavia.snake.R;
import com.talvavia.snake.activity.GameActivity;
import com.talvavia.snake.activity.HomeActivity;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.module.game.GameTypeUtil;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.activityplanning.ActivityPlanningView;
import com.talvavia.snake.module.home.setting.SettingsView;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.module.net.api.UserApi;

/**
 * 首页：玩家头像、昵称、金币，模式选择，开始游戏和各功能入口
 */
public class HomeView extends RelativeLayout implements View.OnClickListener {
    private HeadIconView headIconView;
    private TextView nickTx;
    private TextView coinTx;
    private View endlessBt;
    private View timeLimitBt;

    public HomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.home_view, this);
        headIconView = (HeadIconView) findViewById(R.id.home_head_icon);
        nickTx = (TextView) findViewById(R.id.home_nick_tx);
        coinTx = (TextView) findViewById(R.id.home_coin_tx);
        endlessBt = findViewById(R.id.home_mode_endless_bt);
        timeLimitBt = findViewById(R.id.home_mode_time_bt);
        // Every clickable id goes through this view's onClick; a new button must be added here and
        // handled there.
        int[] ids = {R.id.home_user_lay, R.id.home_mode_endless_bt, R.id.home_mode_time_bt, R.id.home_start_bt,
                R.id.home_skin_bt, R.id.home_rank_bt, R.id.home_rule_bt, R.id.home_setting_bt, R.id.home_activity_bt};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * 还没有登录过时先以游客登录；已有用户先显示本地信息，再从服务器更新
     */
    public void doRefresh() {
        // Restores the saved mode and syncs the two mode buttons' selected state.
        chooseGameType(GameTypeUtil.getGameType());
        UserLoginCallback callback = new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                // The argument is ignored; showUserInfo reads the user back from LoginHelper.
                showUserInfo();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        };
        // With no stored user, showUserInfo would fail, so only the visitor login runs here.
        if (LoginHelper.getLoginUser() == null) {
            LoginApi.doVisitorLogin(callback);
        } else {
            // Local data is shown right away, then replaced if the server fetch succeeds.
            showUserInfo();
            UserApi.getUserInfo(callback);
        }
    }

    /**
     * Requires a stored login user; it reads the fields without a null check.
     */
    private void showUserInfo() {
        UserInfo userInfo = LoginHelper.getLoginUser();
        headIconView.update(userInfo.avatar);
        nickTx.setText(userInfo.nickname);
        // The coin count is turned into a String so that setText does not treat it as a resource
        // id.
        coinTx.setText(userInfo.coin + "");
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // 弹窗关闭后显示最新的本地信息，如领取活动金币后
        if (hasWindowFocus && LoginHelper.getLoginUser() != null) {
            showUserInfo();
        }
    }

    private void chooseGameType(int type) {
        // The mode is saved as well as shown, so it is kept until the next doRefresh.
        GameTypeUtil.setGameType(type);
        endlessBt.setSelected(type == GameTypeUtil.GAME_TYPE_ENDLESS);
        timeLimitBt.setSelected(type == GameTypeUtil.GAME_TYPE_TIME_LIMIT);
    }

    @Override
    public void onClick(View v) {
        // Requires this view to live inside HomeActivity.
        HomeActivity activity = (HomeActivity) getContext();
        int id = v.getId();
        if (id == R.id.home_user_lay) {
            activity.showUserInfoView();
        } else if (id == R.id.home_mode_endless_bt) {
            chooseGameType(GameTypeUtil.GAME_TYPE_ENDLESS);
        } else if (id == R.id.home_mode_time_bt) {
            chooseGameType(GameTypeUtil.GAME_TYPE_TIME_LIMIT);
        } else if (id == R.id.home_start_bt) {
            GameActivity.gotoActivity(activity);
        } else if (id == R.id.home_skin_bt) {
            activity.showSkinView();
        } else if (id == R.id.home_rank_bt) {
            activity.showRankView();
        } else if (id == R.id.home_rule_bt) {
            activity.showRuleView();
        } else if (id == R.id.home_setting_bt) {
            DialogUtil.showCommonView(activity, new SettingsView(activity), DialogUtil.TYPE_CENTER);
        } else if (id == R.id.home_activity_bt) {
            DialogUtil.showCommonView(activity, new ActivityPlanningView(activity), DialogUtil.TYPE_CENTER);
        }
    }
}
