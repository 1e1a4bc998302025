// Stand-in for the QQ open SDK (com.tencent.tauth) and the QQ app behind it. Login: the account
// signed in to QQ (system property stub.qq.user) gets this app's openid for it (the same each
// time) and a fresh access token; a share with a title and a link is taken as sent. The stand-in
// app answers the listener at once on the main thread, so no result comes back through
// onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.share.QQShare;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Always false without touching the listener, unlike the SDK, which returns true when it
        // has handled a QQ login or share result.
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            String user = System.getProperty("stub.qq.user", "qq_user");
            byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + "/" + user).getBytes("UTF-8"));
            // Carries only ret, openid, access_token and expires_in, without the pay_token, pf,
            // pfkey and msg fields of the SDK's login reply, and the scope argument is ignored.
            JSONObject json = new JSONObject()
                    .put("ret", 0)
                    .put("openid", String.format("%032X", new BigInteger(1, md5)))
                    .put("access_token", String.format("%032X", new BigInteger(128, new SecureRandom())))
                    .put("expires_in", 7776000);
            answer(listener, json);
        } catch (Exception e) {
            answer(listener, new UiError());
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        boolean ok = params.getString(QQShare.SHARE_TO_QQ_TITLE) != null
                && params.getString(QQShare.SHARE_TO_QQ_TARGET_URL) != null;
        answer(listener, ok ? new JSONObject() : new UiError());
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        shareToQQ(activity, params, listener);
    }

    private static void answer(final IUiListener listener, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }
}
