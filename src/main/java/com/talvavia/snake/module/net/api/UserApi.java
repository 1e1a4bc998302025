/*
 * Reads and edits the server profile. getUserInfo saves the returned user through
 * UserLoginHandler. Each update call posts a single field to /user/update and does not refresh the
 * stored UserInfo, so callers who want local data current must call getUserInfo afterwards.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.UserLoginHandler;
import com.talvavia.snake.module.net.handler.UpdateUserInfoHandler;

import static com.talvavia.snake.module.net.HttpUtil.params;
import static com.talvavia.snake.module.net.HttpUtil.post;

public class UserApi {
    //获取用户信息并保存, callback可为null
    public static void getUserInfo(UserLoginCallback callback) {
        post("/user/info", null, new UserLoginHandler(callback));
    }

    /**
     * Update callbacks must not be null, because UpdateUserInfoHandler calls them directly.
     */
    public static void updateNick(String nick, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        post("/user/update", params("nickname", nick), new UpdateUserInfoHandler(callback));
    }

    public static void updatAge(String age, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        post("/user/update", params("age", age), new UpdateUserInfoHandler(callback));
    }

    public static void updatGender(int gender, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        post("/user/update", params("gender", String.valueOf(gender)), new UpdateUserInfoHandler(callback));
    }

    public static void updateAvatar(String url, UpdateUserInfoHandler.UpdateUserInfoCallback callback) {
        post("/user/update", params("avatar", url), new UpdateUserInfoHandler(callback));
    }
}
