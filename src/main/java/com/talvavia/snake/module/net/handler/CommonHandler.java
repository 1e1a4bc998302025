/*
 * Reports success or failure for replies whose body is not needed and ignores the body. A null
 * callback is allowed and simply drops the outcome.
 */
package com.talvavia.snake.module.net.handler;

import com.google.gson.JsonObject;

public class CommonHandler extends BaseHandler {
    private CommonCallback callback;

    public CommonHandler(CommonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onFail(String failMsg) {
        if (callback != null) {
            callback.onFail(failMsg);
        }
    }

    public interface CommonCallback {
        void onSuccess();

        void onFail(String errMsg);
    }
}
