/*
 * Holds one skin's data as parsed from JSON, and records which skin is in use as a single id in
 * GamePrefUtil, with 0 meaning none.
 */
package com.talvavia.snake.helper.config;

import com.talvavia.snake.helper.pref.GamePrefUtil;

/**
 * 皮肤配置。正在使用的皮肤只记一个id, 没有时用默认皮肤。
 */
public class SkinConfig {
    private static final String KEY_SKIN_IN_USE = "skin_in_use";

    public int skin_id;
    public String name;
    public int cost;
    public String imgurl;
    public String headimgurl;

    public boolean isSkinInUse() {
        // Because only one id is stored, selecting any skin automatically deselects the one chosen
        // before.
        return GamePrefUtil.getInstance().getInt(KEY_SKIN_IN_USE, 0) == skin_id;
    }

    public void setSkinUsed(boolean used) {
        if (used) {
            GamePrefUtil.getInstance().setInt(KEY_SKIN_IN_USE, skin_id);
        } else if (isSkinInUse()) {
            GamePrefUtil.getInstance().setInt(KEY_SKIN_IN_USE, 0);
        }
    }
}
