/*
 * Keeps the list of banned substrings for nicknames. The constructor loads the cached list,
 * updateBanWords downloads a fresh one, saves it and reparses it, and isNickValid checks a
 * nickname against whatever list is loaded.
 */
package com.talvavia.snake.module.game.nick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.base.BaseManager;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.BaseHandler;

/**
 * 昵称敏感词, 从服务器获取并缓存在本地
 */
public class NickManager extends BaseManager {
    private static NickManager instance;

    /**
     * Empty until a list loads, so with no cache and no download every nickname passes.
     */
    private String[] mBanWords = new String[0];

    public static NickManager getInstance() {
        if (instance == null) {
            instance = new NickManager();
        }
        return instance;
    }

    private NickManager() {
        // Any cache present is read synchronously on the first getInstance call.
        initLocalData();
    }

    @Override
    public String getCacheFilePath() {
        return "ban_words" + ".a";
    }

    @Override
    public void initLocalData() {
        parseBanWords(getLocalJson());
    }

    private void parseBanWords(String json) {
        try {
            // A null json makes Gson return null, and reading .words then throws. The catch keeps
            // the previous list.
            mBanWords = new Gson().fromJson(json, BanWords.class).words;
        } catch (Exception e) {
            // 没有缓存时保留原来的词
        }
    }

    public void updateBanWords() {
        HttpUtil.post("/config/ban_words", null, new BaseHandler() {
            @Override
            public void onOk(JsonObject data) {
                String json = getResult(data).toString();
                // Saved before parsing, so the cache file always holds the last server response.
                save2File(json);
                parseBanWords(json);
            }

            @Override
            public void onFail(String failMsg) {
            }
        });
    }

    //昵称不含敏感词时有效
    public boolean isNickValid(String nick) {
        // Plain case-sensitive substring matching: one banned word anywhere in the nickname
        // rejects it.
        for (String word : mBanWords) {
            if (nick.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static class BanWords {
        String[] words;
    }
}
