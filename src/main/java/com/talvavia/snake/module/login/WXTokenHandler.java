/*
 * Reads access_token and openid from the result of a WeChat code exchange and hands both to
 * WXTokenCallback. LoginApi.wxLoginWithToken then sends these two values.
 */
package com.talvavia.snake.module.login;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.handler.BaseHandler;

/**
 * 微信授权码换取access_token和openid
 */
public class WXTokenHandler extends BaseHandler {
    private WXTokenCallback callback;

    public WXTokenHandler(WXTokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        JsonObject result = getResult(data);
        // Both keys must be present in the result, and this handler needs a non-null callback.
        callback.onSuccess(result.get("access_token").getAsString(), result.get("openid").getAsString());
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFail(failMsg);
    }

    public interface WXTokenCallback {
        void onSuccess(String token, String openId);

        void onFail(String errorMsg);
    }
}
