/*
 * Gives typed get and set access to one app-wide SharedPreferences file named "snake_pref". The
 * file is looked up through SkApplication on every call, so the application must be created before
 * any access.
 */
package com.talvavia.snake.helper.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvavia.snake.base.SkApplication;

public class GamePrefUtil {
    private static GamePrefUtil instance;

    public static GamePrefUtil getInstance() {
        if (instance == null) {
            instance = new GamePrefUtil();
        }
        return instance;
    }

    /**
     * Fetched on each call rather than cached; the platform returns the same instance for the same
     * name.
     */
    private SharedPreferences pref() {
        return SkApplication.getInstance().getSharedPreferences("snake_pref", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after a set already sees the new value.
        pref().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return pref().getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        pref().edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return pref().getString(key, defValue);
    }

    public void setString(String key, String value) {
        pref().edit().putString(key, value).apply();
    }
}
