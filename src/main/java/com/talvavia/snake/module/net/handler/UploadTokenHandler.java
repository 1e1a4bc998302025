/*
 * Reads the upload token and domain from the result and passes them to Callback. Both keys must be
 * present, and the callback must not be null.
 */
package com.talvavia.snake.module.net.handler;

import com.google.gson.JsonObject;

public class UploadTokenHandler extends BaseHandler {
    private Callback callback;

    public UploadTokenHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        JsonObject result = getResult(data);
        callback.onSuccess(result.get("token").getAsString(), result.get("domain").getAsString());
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFail(failMsg);
    }

    public interface Callback {
        void onSuccess(String token, String domain);

        void onFail(String msg);
    }
}
