/*
 * Turns share-info JSON into a UserShareInfo, whether the JSON is a server reply or a cached
 * string. The callback is called exactly once.
 */
package com.talvavia.snake.module.net.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.entity.UserShareInfo;

public class ShareInfoHandler extends BaseHandler {
    private ShareInfoCallback callback;

    public ShareInfoHandler(ShareInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        // The result is turned back into a string so that server data and cached data go through
        // one parse path. onSuccess hands that string back so it can be cached.
        parseShareInfo(getResult(data).toString(), callback);
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFail(failMsg);
    }

    /**
     * 解析分享信息(服务器返回的result, 或本地缓存)
     */
    public static void parseShareInfo(String json, ShareInfoCallback callback) {
        try {
            UserShareInfo info = new Gson().fromJson(json, UserShareInfo.class);
            // Gson returns null for empty input and throws on malformed JSON, and both cases reach
            // the same onFail.
            if (info != null) {
                callback.onSuccess(json, info);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onFail("解析分享信息失败");
    }

    public interface ShareInfoCallback {
        void onSuccess(String jsonString, UserShareInfo userShareInfo);

        void onFail(String errMsg);
    }
}
