/*
 * Reports whether a profile update succeeded and ignores the reply body. The callback must not be
 * null, because both paths call it directly.
 */
package com.talvavia.snake.module.net.handler;

import com.google.gson.JsonObject;

public class UpdateUserInfoHandler extends BaseHandler {
    private UpdateUserInfoCallback callback;

    public UpdateUserInfoHandler(UpdateUserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        callback.onSuccess();
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFail(failMsg);
    }

    public interface UpdateUserInfoCallback {
        void onSuccess();

        void onFail(String errorMsg);
    }
}
