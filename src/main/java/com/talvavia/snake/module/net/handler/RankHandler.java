/*
 * Parses result.list into RankItem objects and passes the list to RankCallback, which must not be
 * null.
 */
package com.talvavia.snake.module.net.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 当天排行榜, 按长度从高到低
 */
public class RankHandler extends BaseHandler {
    private RankCallback callback;

    public RankHandler(RankCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        // The TypeToken keeps the element type at runtime, so Gson builds RankItem objects instead
        // of generic maps.
        ArrayList<RankItem> list = new Gson().fromJson(getResult(data).get("list"),
                new TypeToken<ArrayList<RankItem>>() {
                }.getType());
        callback.onSuccess(list);
    }

    @Override
    public void onFail(String failMsg) {
        callback.onFail(failMsg);
    }

    public interface RankCallback {
        void onSuccess(ArrayList<RankItem> list);

        void onFail(String errMsg);
    }

    /**
     * Field names match the JSON keys, including kill_num.
     */
    public static class RankItem {
        public String nickname;
        public String avatar;
        public int length;
        public int kill_num;
    }
}
