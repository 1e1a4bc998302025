/*
 * Pulls the owned skin ids out of skin-info JSON, whether from a server reply or a cached string,
 * and passes both the string and the id list to SkinCallback.
 */
package com.talvavia.snake.module.net.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class SkinHandler extends BaseHandler {
    private SkinCallback callback;

    public SkinHandler(SkinCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        // The result is re-serialized so cached strings use the same parser and the caller can
        // cache the string it gets back.
        parseSkinInfo(getResult(data).toString(), callback);
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFail(failMsg);
    }

    /**
     * 解析用户拥有的皮肤id: {"skin_ids":[1,3]}
     */
    public static void parseSkinInfo(String json, SkinCallback callback) {
        try {
            ArrayList<Integer> ids = new ArrayList<>();
            // A missing skin_ids array or an id that is not a number throws and is reported as
            // onFail. For example, {"skin_ids":[1,3]} gives [1, 3] and {"skin_ids":[]} gives an
            // empty list.
            for (JsonElement id : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("skin_ids")) {
                ids.add(id.getAsInt());
            }
            callback.onSuccess(json, ids);
        } catch (Exception e) {
            callback.onFail("解析皮肤信息失败");
        }
    }

    public interface SkinCallback {
        void onSuccess(String jsonString, ArrayList<Integer> skinIds);

        void onFail(String errcode);
    }
}
