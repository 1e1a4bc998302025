/*
 * Holds the list of skins the game offers. The constructor fills 18 built-in entries and then
 * replaces them with the cached server list if it parses. refreshConfig fetches a newer list, and
 * it saves it to the cache only when it parses, so a bad response leaves both memory and file as
 * they were. Readers get the live list through getAllSkins and isSkinExist.
 */
package com.talvavia.snake.helper.config;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.base.BaseManager;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.BaseHandler;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 皮肤配置: 先用本地缓存(没有时用自带的18个皮肤), 再从服务器刷新
 */
public class ConfigManager extends BaseManager {
    private static final String[] DEFAULT_SKIN_NAMES = {"经典", "青竹", "火焰", "海浪", "樱花", "星空",
            "熊猫", "老虎", "斑马", "彩虹", "糖果", "闪电", "冰霜", "黄金", "幽灵", "机甲", "龙鳞", "凤羽"};

    private static ConfigManager instance;

    private ArrayList<SkinConfig> mSkins = new ArrayList<>();

    public static ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Ids run from 1 to 18, so id 0 never names a built-in skin.
     */
    private ConfigManager() {
        for (int i = 0; i < DEFAULT_SKIN_NAMES.length; i++) {
            SkinConfig skinConfig = new SkinConfig();
            skinConfig.skin_id = i + 1;
            skinConfig.name = DEFAULT_SKIN_NAMES[i];
            // Integer division pairs the skins into price tiers: index 0 costs 0, indexes 1 and 2
            // cost 100, indexes 3 and 4 cost 200, and the last index (17) costs 900.
            skinConfig.cost = (i + 1) / 2 * 100;
            skinConfig.imgurl = HttpUtil.BASE_URL + "/skin/" + skinConfig.skin_id + ".png";
            skinConfig.headimgurl = HttpUtil.BASE_URL + "/skin/head/" + skinConfig.skin_id + ".png";
            mSkins.add(skinConfig);
        }
        // Runs after the defaults are built, so a missing or broken cache still leaves 18 usable
        // skins.
        initLocalData();
    }

    @Override
    public String getCacheFilePath() {
        return "config" + ".a";
    }

    @Override
    public void initLocalData() {
        parseSkins(getLocalJson());
    }

    /**
     * Replaces mSkins only if the parse succeeds and returns whether it did. A null json makes
     * Gson return null, and reading .skins then throws, so the result is false.
     */
    private boolean parseSkins(String json) {
        try {
            SkinConfig[] skins = new Gson().fromJson(json, Config.class).skins;
            // The list is rebuilt, so lists handed out earlier by getAllSkins no longer reflect
            // later updates.
            mSkins = new ArrayList<>(Arrays.asList(skins));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void refreshConfig() {
        HttpUtil.post("/config/skins", null, new BaseHandler() {
            @Override
            public void onOk(JsonObject data) {
                String json = getResult(data).toString();
                // Writes the cache only after a successful parse, so the file always holds a list
                // that has loaded at least once.
                if (parseSkins(json)) {
                    save2File(json);
                }
            }

            @Override
            public void onFail(String failMsg) {
            }
        });
    }

    /**
     * Returns the internal list itself, not a copy; changes made by callers affect every other
     * reader.
     */
    public ArrayList<SkinConfig> getAllSkins() {
        return mSkins;
    }

    public boolean isSkinExist(int id) {
        for (SkinConfig skinConfig : mSkins) {
            if (skinConfig.skin_id == id) {
                return true;
            }
        }
        return false;
    }

    private static class Config {
        /**
         * Matches a JSON object whose "skins" field is an array of SkinConfig objects.
         */
        SkinConfig[] skins;
    }
}
