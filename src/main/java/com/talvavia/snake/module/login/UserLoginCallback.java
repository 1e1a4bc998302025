/*
 * Receives the result of login, bind, logout and user-info requests from UserLoginHandler.
 */
package com.talvavia.snake.module.login;

public interface UserLoginCallback {
    /**
     * 第三方帐号首次登录时userInfo为null, 需要调用bindUser
     */
    void onLoginSuccess(UserInfo userInfo);

    void onFail(String msg);
}
