/*
 * Checks that a QQ login reaches the same server user once that account has been bound. A fresh QQ
 * account first logs in as new, which the callback records as "new". bindUser ties the account to
 * the current visitor, and the test then logs out. A second QQ login must return the bound user's
 * nickname with login_type 2, and its session must map to the same server user.
 */
package com.talvavia.snake.module.login;

import static com.talvavia.snake.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talvavia.snake.TestHelper;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {
    /**
     * Callbacks append to this list in order, and await blocks until an entry arrives and then
     * takes the oldest one. Each call therefore needs exactly one await, or later checks read the
     * wrong result.
     */
    private final List<Object> results = new ArrayList<>();
    private final UserLoginCallback callback = new UserLoginCallback() {
        public void onLoginSuccess(UserInfo userInfo) { results.add(userInfo == null ? "new" : userInfo); }
        public void onFail(String msg) { results.add("fail " + msg); }
    };

    private Object await() {
        waitFor(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void qqLoginReachesTheServersUser() {
        TestHelper.loginVisitor();
        // This property names the QQ account for the stub. The nanoTime suffix makes the account
        // unknown to the server, so the first login comes back as new.
        System.setProperty("stub.qq.user", "qq" + System.nanoTime());
        Activity activity = Robolectric.setupActivity(Activity.class);
        new QQLogin(activity).login(callback);
        assertEquals("new", await());
        LoginApi.bindUser(0, callback);
        await();
        StandInServer.User bound = StandInServer.user(LoginHelper.getSid());
        LoginApi.doLogout(callback);
        await();
        new QQLogin(activity).login(callback);
        UserInfo user = (UserInfo) await();
        assertEquals(bound.nickname, user.nickname);
        assertEquals(2, user.login_type);
        // After logging out and logging in again, the current sid must resolve to the very user
        // recorded right after binding.
        assertEquals(bound, StandInServer.user(LoginHelper.getSid()));
    }
}
