/*
 * Tests the WeChat login round trip through the SDK stub. PluginManager's wxLogin sends the auth
 * request, and the stub fetches a code from the server on a background thread and starts
 * WXEntryActivity with it. That activity broadcasts wx_auth_success, and the test collects the
 * extra from the broadcast. The collected value is then traded at the server, and the open id must
 * match the stub's default account wx_user. openEntry is public because share tests also need the
 * entry activity to run.
 */
package com.talvavia.snake.wxapi;

import static com.talvavia.snake.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvavia.snake.TestHelper;
import com.talvavia.snake.module.login.WXTokenHandler;
import com.talvavia.snake.module.net.api.LoginApi;
import com.talvavia.snake.module.plugin.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Waits for the stand-in WeChat app to start WXEntryActivity and runs it. */
    public static WXEntryActivity openEntry() {
        // The one-element array lets the polling lambda keep the intent it found.
        // getNextStartedActivity removes each intent it returns, so every wait takes exactly one
        // started activity.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), next[0].getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, next[0]).setup().get();
        // The entry activity must finish itself once it has handled the intent during setup.
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void wxLoginBroadcastsACodeTheServerTakes() {
        // Only the server is started and no user is logged in, because the auth flow itself is
        // under test.
        TestHelper.startServer();
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> codes = new ArrayList<>();
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is named access_token, but the value passed along is treated as an
                // auth code, which is why it goes to getWXTokenByCode below.
                codes.add(intent.getStringExtra("access_token"));
            }
        }, new IntentFilter("wx_auth_success"), Context.RECEIVER_NOT_EXPORTED);
        PluginManager.getInstance().wxLogin(activity);
        openEntry();
        waitFor(() -> codes.size() == 1);
        String[] openId = new String[1];
        LoginApi.getWXTokenByCode(codes.get(0), new WXTokenHandler.WXTokenCallback() {
            public void onSuccess(String token, String id) { openId[0] = id; }
            public void onFail(String msg) { openId[0] = "fail " + msg; }
        });
        waitFor(() -> openId[0] != null);
        assertEquals("wx_openid_wx_user", openId[0]);
    }
}
