/*
 * Runs the home screen: the main HomeView, plus secondary panels (skin, user info, rank, rules,
 * nickname) that are built fresh and added with animation into an overlay container, which Back
 * hides again. One receiver, registered in onCreate and removed in onDestroy, handles three
 * broadcasts. Connectivity changes trigger an update check only when the network comes back. A
 * WeChat auth result starts the WeChat login chain. A session error forces a visitor login. WeChat
 * and QQ logins both end in doLoginSuccess, which may ask whether to inherit visitor data and then
 * bind the account. Activity results go to ImageChooser for avatar images and to PluginManager for
 * everything else.
 */
package com.talvavia.snake.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvavia.snake.R;
import com.talvavia.snake.base.HomeContainerView;
import com.talvavia.snake.helper.clip.ImageChooser;
import com.talvavia.snake.helper.config.ConfigManager;
import com.talvavia.snake.helper.dialog.DialogCallback;
import com.talvavia.snake.helper.dialog.DialogUtil;
import com.talvavia.snake.helper.progressdialog.ProgressDialogUtil;
import com.talvavia.snake.helper.update.UpdateUtil;
import com.talvavia.snake.module.game.nick.NickManager;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.home.AvatarModifyView;
import com.talvavia.snake.module.home.HomeView;
import com.talvavia.snake.module.home.NicknameModifyView;
import com.talvavia.snake.module.home.skin.SkinView;
import com.talvavia.snake.module.home.user.UserInfoView;
import com.talvavia.snake.module.login.QQLogin;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.WXTokenHandler;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.module.plugin.PluginManager;
import com.talvavia.snake.module.util.NetWorkUtil;
import com.talvavia.snake.module.util.PacketUtil;
import com.talvavia.snake.ui.RankView;
import com.talvavia.snake.ui.RuleView;

public class HomeActivity extends BaseActivity {
    private AvatarModifyView avatarModifyView;
    NetWorkBroadcast netWorkBroadcast;
    //是否上一次有网络
    private boolean lastNetConnected = true;

    private HomeView homeView;
    /**
     * Holds the most recently created user info panel, even after it is hidden, so refreshUserInfo
     * still reaches it.
     */
    private UserInfoView userInfoView;
    private RelativeLayout containerLay;
    private HomeContainerView container;
    private NicknameModifyView nicknameModifyView;
    /**
     * One loading dialog shared by every step of the WeChat login chain, so any step can hide what
     * an earlier step showed.
     */
    ProgressDialogUtil progressDialogUtil = new ProgressDialogUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        homeView = (HomeView) findViewById(R.id.activity_home_main_view);
        containerLay = (RelativeLayout) findViewById(R.id.activity_home_container_lay);
        container = (HomeContainerView) findViewById(R.id.activity_home_container);
        showHomeView();
        // Taken before the receiver is registered, so a connectivity broadcast that arrives
        // straight away and reports the same state does not trigger a second update check.
        lastNetConnected = NetWorkUtil.isNetworkConnected();
        UpdateUtil.getInstance().registerReceiver(this);
        UpdateUtil.getInstance().checkUpdate();
        registerNetWorkBroadcast();
        ConfigManager.getInstance().refreshConfig();
        Log.i("999", "---->HomeActivity onCreate channel=" + PacketUtil.getChannel());
        NickManager.getInstance().updateBanWords();
    }

    /**
     * Does nothing until showUserInfoView has created a panel at least once.
     */
    public void refreshUserInfo() {
        if (userInfoView != null) {
            userInfoView.doRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UpdateUtil.getInstance().unRegisterReceiver(this);
        unRegisterNetWorkBroadcast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DialogUtil.hideView();
    }

    public void showHomeView() {
        Log.i("999", "------>showHomeView");
        // INVISIBLE rather than GONE: the overlay keeps its layout space, and isShown() turns
        // false, which onBackPressed relies on.
        containerLay.setVisibility(View.INVISIBLE);
        homeView.doRefresh();
    }


    /**
     * Each show* call builds a new panel instance; none is cached except the user info and
     * nickname panels, whose references are kept.
     */
    public void showSkinView() {
        containerLay.setVisibility(View.VISIBLE);
        SkinView skinView = new SkinView(this);
        container.addChildWithAnim(skinView);
    }

    public void showUserInfoView() {
        containerLay.setVisibility(View.VISIBLE);
        userInfoView = new UserInfoView(this);
        container.addChildWithAnim(userInfoView);
    }

    public void showRankView() {
        containerLay.setVisibility(View.VISIBLE);
        RankView rankView = new RankView(this);
        container.addChildWithAnim(rankView);
    }

    public void showRuleView() {
        containerLay.setVisibility(View.VISIBLE);
        RuleView ruleView = new RuleView(this);
        container.addChildWithAnim(ruleView);
    }

    public void showNickModifyView() {
        containerLay.setVisibility(View.VISIBLE);
        nicknameModifyView = new NicknameModifyView(this);
        container.addChildWithAnim(nicknameModifyView);
    }

    public void showAvatarModifyDialog() {
        // The avatar editor appears as a DialogUtil dialog, but the overlay is still made visible,
        // so the next Back press returns to the home view. The view reference is kept so
        // onActivityResult can pass it the uploaded URL.
        containerLay.setVisibility(View.VISIBLE);
        avatarModifyView = new AvatarModifyView(this);
        DialogUtil.showCommonView(this, avatarModifyView, DialogUtil.TYPE_CENTER);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay; the activity finishes only when the home view alone
        // is showing.
        if (containerLay.isShown()) {
            showHomeView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An inner (non-static) class, so it reads and updates the activity's lastNetConnected
     * directly.
     */
    class NetWorkBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                Log.i("999", "----->HomeActivity NetWorkBroadcast onReceive, isNetworkConnected="
                        + NetWorkUtil.isNetworkConnected() + " lastNetConnected=" + lastNetConnected);
                boolean currentNetConnected = NetWorkUtil.isNetworkConnected();
                // An update check fires only on a false-to-true transition; true to true or any
                // change to false does nothing beyond recording the state.
                if (currentNetConnected && !lastNetConnected) {
                    UpdateUtil.getInstance().checkUpdate();
                }
                lastNetConnected = currentNetConnected;

            } else if ("wx_auth_success".equals(action)) {
                // The value stored under "access_token" is passed on as the authorization code for
                // the token exchange.
                String code = intent.getStringExtra("access_token");
                Log.i("999", "----->HomeActivity onReceive wx login");
                doWXAuthoSuccess(code);
            }  else if ("sid_error".equals(action)) {
                doKickOut();
            }
        }
    }

    private void registerNetWorkBroadcast() {
        netWorkBroadcast = new NetWorkBroadcast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("wx_auth_success");
        filter.addAction("sid_error");
        // 仅接收持有本应用签名权限者(本应用与系统)发出的广播
        registerReceiver(netWorkBroadcast, filter, getPackageName() + ".permission.INNER_BROADCAST", null);
    }

    private void unRegisterNetWorkBroadcast() {
        // Pairs with registerNetWorkBroadcast in onCreate.
        unregisterReceiver(netWorkBroadcast);
    }

    public void doKickOut() {
        ToastUtil.show("您已经被挤下线");
        // After a session error the user drops back to a visitor account; if even that fails, the
        // home screen is closed.
        LoginApi.doVisitorLogin(new UserLoginCallback() {

            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                refreshUserInfo();
                showHomeView();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
                finish();
            }
        });
    }

    //-----------------------------微信授权登录-----------------------------
    public void doWXAutho() {
        PluginManager.getInstance().wxLogin(this);
    }

    private void doWXAuthoSuccess(String code) {
        // The loading dialog is not cancelable and is hidden on every exit path: token failure,
        // login failure, and login success before doLoginSuccess.
        progressDialogUtil.showLoading(this, null, false);
        LoginApi.getWXTokenByCode(code, new WXTokenHandler.WXTokenCallback() {
            @Override
            public void onFail(String errorMsg) {
                ToastUtil.show(errorMsg);
                progressDialogUtil.hideLoading();
            }

            @Override
            public void onSuccess(String token, String openId) {
                LoginApi.wxLoginWithToken(token, openId, new UserLoginCallback() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        progressDialogUtil.hideLoading();
                        doLoginSuccess(userInfo);
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtil.show(msg);
                        progressDialogUtil.hideLoading();
                    }
                });
            }
        });
    }

    //---------------------------------QQ授权登录--------------------------------
    private QQLogin qqLogin;

    public void doQQAutho() {

        // Created lazily and reused for later QQ logins in this activity.
        if (qqLogin == null) {
            qqLogin = new QQLogin(this);
        }
        qqLogin.login(new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                doLoginSuccess(userInfo);
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    private void doLoginSuccess(UserInfo userInfo) {
        // A null userInfo after a successful login is taken to mean the account still needs
        // binding; "好的" (sure) binds with inheritance and "不了" (cancel) binds without it.
        if (userInfo == null) {
            //提示是否继承游客数据
            DialogUtil.showDialog(this, "好的", "不了", "是否继承游客数据?", null, new DialogCallback() {
                @Override
                public void onClickCancel() {
                    bindUser(false);
                }

                @Override
                public void onClickSure() {
                    bindUser(true);
                }
            });
        } else {
            refreshUserInfo();
        }
    }

    private void bindUser(final boolean isInherit) {
        // Inheritance is sent as 1 or 0. An inherited bind then opens the nickname editor, while a
        // plain bind only refreshes the user panel; failures only show a toast.
        LoginApi.bindUser(isInherit ? 1 : 0, new UserLoginCallback() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                if (isInherit) {
                    showNickModifyView();
                } else {
                    refreshUserInfo();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.show(msg);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("999", "---->HomeActivity onConfigurationChanged newConfig=" + newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera, album and crop results belong to the avatar flow. The uploaded URL reaches the
        // editor only if it has been created. All other request codes go to PluginManager.
        if (requestCode == ImageChooser.REQUEST_CAMERA || requestCode == ImageChooser.REQUEST_ALBUM || requestCode == ImageChooser.REQUEST_CROP) {
            ImageChooser.onResult(this, true, requestCode, resultCode, data, new ImageChooser.ImageChooserCallback() {
                @Override
                public void onImageUploaded(String url) {
                    Log.i("999", "----->onImageUploaded url=" + url);
                    if (avatarModifyView != null) {
                        avatarModifyView.onAvatarUploaded(url);
                    }
                }
            });
        } else {
            PluginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
