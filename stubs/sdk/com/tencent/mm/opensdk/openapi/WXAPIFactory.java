// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk) and the WeChat app behind it. A login
// asks the stand-in server for an auth code for the account signed in to WeChat (system property
// stub.wx.user); a share is taken as sent. As WeChat does, the answer goes to the calling app's
// .wxapi.WXEntryActivity, which hands its intent to handleIntent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class WXAPIFactory {
    private static final String AUTHORIZE_URL = "http://game-server.example/wx/authorize";

    /**
     * appId and checkSignature are ignored in this stub, unlike the WeChat SDK, which uses them to
     * identify and verify the calling app.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context.getApplicationContext());
    }

    private static class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean sendReq(final BaseReq req) {
            if (req instanceof SendAuth.Req) {
                new Thread() {
                    @Override
                    public void run() {
                        SendAuth.Resp resp = new SendAuth.Resp();
                        resp.code = authorize(System.getProperty("stub.wx.user", "wx_user"));
                        resp.errCode = resp.code == null ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK;
                        deliver(resp);
                    }
                }.start();
                return true;
            }
            // Any request other than SendAuth.Req is cast to a share request, so other request
            // types throw ClassCastException in this stub. The WeChat SDK accepts more request
            // types than these two.
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            if (share.message == null || share.message.mediaObject == null) {
                return false;
            }
            deliver(new SendMessageToWX.Resp());
            return true;
        }

        private void deliver(BaseResp resp) {
            final Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("wx_type", resp.getType())
                    .putExtra("wx_err_code", resp.errCode);
            if (resp instanceof SendAuth.Resp) {
                intent.putExtra("wx_code", ((SendAuth.Resp) resp).code);
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra("wx_type")) {
                return false;
            }
            BaseResp resp;
            if (intent.getIntExtra("wx_type", 0) == ConstantsAPI.COMMAND_SENDAUTH) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra("wx_code");
                resp = auth;
            } else {
                resp = new SendMessageToWX.Resp();
            }
            resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_COMM);
            handler.onResp(resp);
            return true;
        }

        // WeChat's own server hands out a code for the signed-in account; null when it refuses
        private static String authorize(String user) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(AUTHORIZE_URL).openConnection();
                conn.setDoOutput(true);
                conn.getOutputStream().write(("user=" + URLEncoder.encode(user, "UTF-8")).getBytes("UTF-8"));
                JSONObject body = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                return body.optInt("code") == 200 ? body.getJSONObject("result").getString("code") : null;
            } catch (Exception e) {
                return null;
            }
        }
    }
}
