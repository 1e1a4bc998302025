/*
 * QQ login in two stages: the QQ SDK authorizes the user, then its openid and access token are
 * sent to the game server. Every result reaches the caller's callback: server login on completion,
 * or a failure message on error or cancel.
 */
package com.talvavia.snake.module.login;

import android.app.Activity;

import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.module.plugin.PluginManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ授权登录：QQ给出openid和token后，用它们登录游戏服务器
 */
public class QQLogin {
    private Activity mActivity;

    public QQLogin(Activity activity) {
        mActivity = activity;
    }

    public void login(final UserLoginCallback callback) {
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The SDK response is cast to a JSONObject; optString returns an empty string for
                // a missing key instead of throwing.
                JSONObject json = (JSONObject) response;
                LoginApi.qqLogin(json.optString("openid"), json.optString("access_token"), callback);
            }

            @Override
            public void onError(UiError error) {
                callback.onFail("QQ授权失败");
            }

            @Override
            public void onCancel() {
                callback.onFail("QQ授权取消");
            }
        };
        // The same listener is given both when fetching the Tencent instance and to login; the
        // "all" scope is passed as is.
        PluginManager.getInstance().getTencent(mActivity, listener).login(mActivity, "all", listener);
    }
}
