/*
 * Wraps the login endpoints. Every call except getWXTokenByCode answers through UserLoginHandler,
 * so any sid and user in the reply are stored before the callback runs. WeChat login takes two
 * calls: getWXTokenByCode exchanges the auth code, then wxLoginWithToken logs in with the token
 * and openid. A null UserInfo in onLoginSuccess means a new third-party account, which must be
 * completed with bindUser.
 */
package com.talvavia.snake.module.net.api;

import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.UserLoginHandler;
import com.talvavia.snake.module.login.WXTokenHandler;

import static com.talvavia.snake.module.net.HttpUtil.params;
import static com.talvavia.snake.module.net.HttpUtil.post;

public class LoginApi {
    //游客登录, 按设备区分
    public static void doVisitorLogin(UserLoginCallback callback) {
        post("/user/visitor_login", params("device_id", LoginHelper.getDeviceId()), new UserLoginHandler(callback));
    }

    public static void getWXTokenByCode(String code, WXTokenHandler.WXTokenCallback callback) {
        post("/wx/access_token", params("code", code), new WXTokenHandler(callback));
    }

    public static void wxLoginWithToken(String token, String openId, UserLoginCallback callback) {
        post("/user/wx_login", params("access_token", token, "openid", openId), new UserLoginHandler(callback));
    }

    /**
     * openId comes first here, the reverse of wxLoginWithToken.
     */
    public static void qqLogin(String openId, String accessToken, UserLoginCallback callback) {
        post("/user/qq_login", params("openid", openId, "access_token", accessToken), new UserLoginHandler(callback));
    }

    /**
     * 绑定新的第三方帐号
     *
     * @param inherit 1 继承游客数据, 0 不继承
     */
    public static void bindUser(int inherit, UserLoginCallback callback) {
        // Only inherit is sent, along with the sid, version_code and channel that SkHttpClient
        // adds to every request.
        post("/user/bind", params("inherit", String.valueOf(inherit)), new UserLoginHandler(callback));
    }

    //退出登录, 回到本设备的游客帐号
    public static void doLogout(UserLoginCallback callback) {
        post("/user/logout", null, new UserLoginHandler(callback));
    }
}
