/*
 * Keeps the logged-in user, the session id and a generated device id in game preferences. The user
 * is stored as JSON and parsed again on every read, so each update method reads a fresh copy,
 * changes one field and saves the whole object back. Saving also copies the nickname to the "name"
 * preference.
 */
package com.talvavia.snake.module.login;

import com.google.gson.Gson;
import com.talvavia.snake.helper.pref.GamePrefUtil;

import java.util.UUID;

/**
 * 当前登录用户和sid, 保存在本地
 */
public class LoginHelper {
    /**
     * Login types compared against UserInfo.login_type.
     */
    public static final int LOGIN_TYPE_VISITOR = 0;
    public static final int LOGIN_TYPE_WX = 1;
    public static final int LOGIN_TYPE_QQ = 2;

    private static final String KEY_USER = "login_user";
    private static final String KEY_SID = "login_sid";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 还没有登录过时为null
     */
    public static UserInfo getLoginUser() {
        // Gson returns null for a null JSON string, so this is null until a user has been saved.
        // Each call returns a new object, and changes to it are not stored until saveLoginUser.
        return new Gson().fromJson(GamePrefUtil.getInstance().getString(KEY_USER, null), UserInfo.class);
    }

    public static void saveLoginUser(UserInfo userInfo) {
        GamePrefUtil.getInstance().setString(KEY_USER, new Gson().toJson(userInfo));
        // 游戏中主蛇的名字
        GamePrefUtil.getInstance().setString("name", userInfo.nickname);
    }

    public static String getSid() {
        // Empty string, not null, before any session has been saved.
        return GamePrefUtil.getInstance().getString(KEY_SID, "");
    }

    public static void saveSid(String sid) {
        GamePrefUtil.getInstance().setString(KEY_SID, sid);
    }

    // 设备id, 游客帐号按它区分
    public static String getDeviceId() {
        String deviceId = GamePrefUtil.getInstance().getString(KEY_DEVICE_ID, null);
        // Generated once and then persisted, so it stays stable across launches until the
        // preferences are cleared.
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            GamePrefUtil.getInstance().setString(KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public static boolean isVisitor() {
        UserInfo userInfo = getLoginUser();
        // Having no stored user counts as a visitor.
        return userInfo == null || userInfo.login_type == LOGIN_TYPE_VISITOR;
    }

    public static boolean isQQUser() {
        UserInfo userInfo = getLoginUser();
        return userInfo != null && userInfo.login_type == LOGIN_TYPE_QQ;
    }

    /**
     * Like the other update methods, this requires a stored user; it is read, changed and saved
     * back.
     */
    public static void updateNick(String nick) {
        UserInfo userInfo = getLoginUser();
        userInfo.nickname = nick;
        // The update time is stored in whole seconds since the epoch.
        userInfo.nickname_update_time = System.currentTimeMillis() / 1000;
        saveLoginUser(userInfo);
    }

    public static void updateAge(int age) {
        UserInfo userInfo = getLoginUser();
        userInfo.age = age;
        saveLoginUser(userInfo);
    }

    public static void updateGender(int gender) {
        UserInfo userInfo = getLoginUser();
        userInfo.gender = gender;
        saveLoginUser(userInfo);
    }

    public static void updateAvatar(String avatar) {
        UserInfo userInfo = getLoginUser();
        userInfo.avatar = avatar;
        saveLoginUser(userInfo);
    }
}
