/*
 * Receives WeChat SDK responses. On creation and on each new intent, it passes the current intent
 * to PluginManager.handleWXResp with the WeChat app id and reacts in a callback. Share results
 * become toasts, and a successful auth is sent as a broadcast carrying the token.
 */
package com.talvavia.snake.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.plugin.PluginManager;
import com.talvavia.snake.module.plugin.callback.PluginCallback;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWXResp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("WXEntryActivity", "---->onNewIntent");
        // Replaces the stored intent so that getIntent inside handleWXResp reads this new response
        // rather than the intent that first started the activity.
        setIntent(intent);
        handleWXResp();
    }

    private void handleWXResp() {
        // The token argument is used only in the auth-success branch.
        PluginManager.getInstance().handleWXResp(this, PluginManager.WX_APP_ID, getIntent(), new PluginCallback() {
            @Override
            public void onResult(int resultCode, String token) {
                // A denied or cancelled auth gets no toast, and an auth code is sent as a broadcast.
                // The activity finishes after every result, including codes not listed.
                if (resultCode == PluginManager.RESULT_SHARE_SUCCESS) {
                    ToastUtil.show("分享成功");
                } else if (resultCode == PluginManager.RESULT_SHARE_CANCEL) {
                    ToastUtil.show("分享取消");
                } else if (resultCode == PluginManager.RESULT_SHARE_FAIL) {
                    ToastUtil.show("分享失败");
                } else if (resultCode == PluginManager.RESULT_AUTH_DENIED || resultCode == PluginManager.RESULT_AUTH_CANCEL) {
                    // no feedback for these result codes
                } else if (resultCode == PluginManager.RESULT_AUTH_SUCCESS) {
                    Intent authIntent = new Intent("wx_auth_success");
                    // Limits delivery to receivers in this app's own package. The token goes under
                    // the access_token extra, with the action string wx_auth_success.
                    authIntent.setPackage(getPackageName());
                    authIntent.putExtra("access_token", token);
                    sendBroadcast(authIntent);
                }
                finish();
            }
        });
    }
}
