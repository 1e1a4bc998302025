package com.talvavia.snake.module.net.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvavia.snake.TestHelper;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.UserInfo;
import com.talvavia.snake.module.login.UserLoginCallback;
import com.talvavia.snake.module.login.WXTokenHandler;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.handler.BaseHandler;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    /**
     * A success with a null user is stored as "new" and a failure as "fail " plus its message, so
     * the tests can tell the outcomes apart.
     */
    private final List<Object> results = new ArrayList<>();

    private final UserLoginCallback callback = new UserLoginCallback() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            results.add(userInfo == null ? "new" : userInfo);
        }

        @Override
        public void onFail(String msg) {
            results.add("fail " + msg);
        }
    };

    private Object next() {
        TestHelper.waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Posts user=<account> straight to the server, so no WeChat app or activity takes part. The
     * one-element array lets the handler pass back either the code or the failure text, and the
     * wait ends on whichever arrives first.
     */
    private String wxCode(String account) {
        String[] code = new String[1];
        SkHttpClient.post(HttpUtil.BASE_URL + "/wx/authorize", HttpUtil.params("user", account), new BaseHandler() {
            public void onOk(JsonObject data) { code[0] = getResult(data).get("code").getAsString(); }
            public void onFail(String failMsg) { code[0] = failMsg; }
        });
        TestHelper.waitFor(() -> code[0] != null);
        return code[0];
    }

    /**
     * Returns at once. The login outcome, or a token error message, arrives later in results.
     */
    private void wxLogin(String account) {
        LoginApi.getWXTokenByCode(wxCode(account), new WXTokenHandler.WXTokenCallback() {
            public void onSuccess(String token, String openId) { LoginApi.wxLoginWithToken(token, openId, callback); }
            public void onFail(String errorMsg) { results.add(errorMsg); }
        });
    }

    @Test
    public void visitorThenNewWeChatAccountBoundWithVisitorDataThenLogout() {
        // The coins are set on the server's visitor record, because the binding below is expected
        // to carry them over.
        TestHelper.loginVisitor().coin = 50;
        assertTrue(LoginHelper.isVisitor());
        String visitorNick = LoginHelper.getLoginUser().nickname;

        wxLogin("alice" + System.nanoTime());
        // An account the server has not seen logs in as "new", and the app stays a visitor until
        // the account is bound.
        assertEquals("new", next());
        assertTrue(LoginHelper.isVisitor());
        // With 1, the bound account keeps the visitor's nickname and coins, as the asserts below
        // check. The other test passes 0 and gets a 微信用户 nickname instead.
        LoginApi.bindUser(1, callback);
        UserInfo bound = (UserInfo) next();
        assertEquals(LoginHelper.LOGIN_TYPE_WX, bound.login_type);
        assertEquals(50 + 50, bound.coin); // 首次登录送50
        assertEquals(visitorNick, LoginHelper.getLoginUser().nickname);
        assertFalse(LoginHelper.isVisitor());

        LoginApi.doLogout(callback);
        // Logging out signs back in as the visitor, and the callback reports that visitor's user.
        assertEquals(visitorNick, ((UserInfo) next()).nickname);
        assertTrue(LoginHelper.isVisitor());
    }

    @Test
    public void knownWeChatAccountLogsInAndStaleSidSendsSidError() {
        TestHelper.loginVisitor();
        String account = "bob" + System.nanoTime();
        wxLogin(account);
        assertEquals("new", next());
        LoginApi.bindUser(0, callback);
        // Only the first four characters are compared, because the rest of the nickname varies.
        assertEquals("微信用户", ((UserInfo) next()).nickname.substring(0, 4));

        String oldSid = LoginHelper.getSid();
        // No callback is given, so the test detects completion by waiting for the saved sid to
        // change.
        LoginApi.doVisitorLogin(null);
        TestHelper.waitFor(() -> !LoginHelper.getSid().equals(oldSid));
        wxLogin(account);
        assertEquals(LoginHelper.LOGIN_TYPE_WX, ((UserInfo) next()).login_type);

        // Overwriting the saved sid makes the next request carry a sid the server does not know.
        LoginHelper.saveSid("stale");
        UserApi.getUserInfo(callback);
        assertTrue(next().toString().startsWith("fail"));
        // get(0) relies on this being the first broadcast the application has sent during this
        // test.
        Intent sent = shadowOf(SkApplication.getInstance()).getBroadcastIntents().get(0);
        assertEquals("sid_error", sent.getAction());
    }
}
