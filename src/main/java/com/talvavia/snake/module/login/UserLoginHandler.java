/*
 * Turns login and user-info replies into stored session state plus one UserLoginCallback call. The
 * sid and user are saved through LoginHelper before the callback runs, so the callback already
 * sees the new state.
 */
package com.talvavia.snake.module.login;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.module.net.handler.BaseHandler;

/**
 * 登录和用户信息的返回: result为 {sid, user}, 第三方新帐号为 {is_new:true}
 */
public class UserLoginHandler extends BaseHandler {
    private UserLoginCallback callback;

    public UserLoginHandler(UserLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onOk(JsonObject data) {
        JsonObject result = getResult(data);
        UserInfo userInfo = null;
        // A result with is_new stores nothing and passes null, which tells the caller to finish
        // with bindUser.
        if (!result.has("is_new")) {
            // Replies such as user info may carry no sid, and then the stored sid is kept.
            if (result.has("sid")) {
                LoginHelper.saveSid(result.get("sid").getAsString());
            }
            userInfo = new Gson().fromJson(result.get("user"), UserInfo.class);
            LoginHelper.saveLoginUser(userInfo);
        }
        // The callback may be null, which UserApi.getUserInfo(null) relies on.
        if (callback != null) {
            callback.onLoginSuccess(userInfo);
        }
    }

    @Override
    public void onFail(String failMsg) {
        if (callback != null) {
            callback.onFail(failMsg);
        }
    }
}
