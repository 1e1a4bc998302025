/*
 * Handles the reply to a coin claim. On success it starts a user-info refresh and reports the
 * server's top-level msg, not anything inside result.
 */
package com.talvavia.snake.module.net.handler;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.api.UserApi;

/**
 * 领取活动金币
 */
public class ActivityCoinHandler extends BaseHandler {
    private Callback callback;

    public ActivityCoinHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        // 金币变了，更新本地用户信息
        UserApi.getUserInfo(null);
        // The refresh is queued and runs later, so the stored coin count may still be the old one
        // when onSuccess runs.
        callback.onSuccess(data.get("msg").getAsString());
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFailure(failMsg);
    }

    public interface Callback {
        void onSuccess(@NonNull String successMsg);

        void onFailure(@NonNull String errorMsg);
    }
}
