/*
 * Single entry point for the WeChat, QQ and Weibo SDKs, kept as a lazily created singleton. WeChat
 * login sends an auth request, and the reply arrives in another activity's intent. That intent
 * must be passed to handleWXResp, which maps the SDK response onto the RESULT_ codes. QQ results
 * arrive in an activity's onActivityResult, which must forward them to onActivityResult here so
 * the listener saved by getTencent receives them.
 */
package com.talvavia.snake.module.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.talvavia.snake.module.plugin.callback.PluginCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 第三方插件(微信、QQ、微博)管理
 */
public class PluginManager {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WB_APP_KEY = "YOUR_WB_APP_KEY";

    //handleWXResp回调的结果码
    public static final int RESULT_SHARE_SUCCESS = 1;
    public static final int RESULT_SHARE_FAIL = 2;
    public static final int RESULT_SHARE_CANCEL = 3;
    public static final int RESULT_AUTH_SUCCESS = 5;
    public static final int RESULT_AUTH_DENIED = 6;
    public static final int RESULT_AUTH_CANCEL = 7;

    private static PluginManager instance;

    //QQ登录、分享的回调，QQ的结果经onActivityResult回来
    private IUiListener qqListener;

    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public IWXAPI getWXApi(Context context) {
        // A new IWXAPI is built on every call. The true flag asks the SDK to check the app
        // signature.
        return WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
    }

    public Tencent getTencent(Context context, IUiListener listener) {
        // Each call replaces the saved listener, so forwarded QQ results reach only the listener
        // from the latest call.
        qqListener = listener;
        return Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
    }

    //微信授权登录，授权码经WXEntryActivity回来
    public void wxLogin(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "snake_wx_login";
        getWXApi(activity).sendReq(req);
    }

    public void handleWXResp(Activity activity, String appId, Intent intent, final PluginCallback callback) {
        boolean handled = WXAPIFactory.createWXAPI(activity, appId, true).handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // Auth and share replies use the same mapping, and any error other than OK or user
                // cancel counts as denied or failed. For example, an auth reply with
                // ERR_USER_CANCEL gives RESULT_AUTH_CANCEL (7) and a null token.
                boolean auth = resp.getType() == ConstantsAPI.COMMAND_SENDAUTH;
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Only a successful auth carries a value: the SendAuth code that
                    // LoginApi.getWXTokenByCode exchanges for a token.
                    callback.onResult(auth ? RESULT_AUTH_SUCCESS : RESULT_SHARE_SUCCESS, auth ? ((SendAuth.Resp) resp).code : null);
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    callback.onResult(auth ? RESULT_AUTH_CANCEL : RESULT_SHARE_CANCEL, null);
                } else {
                    callback.onResult(auth ? RESULT_AUTH_DENIED : RESULT_SHARE_FAIL, null);
                }
            }
        });
        // 0 matches none of the RESULT_ constants and means handleIntent did not accept the
        // intent.
        if (!handled) {
            callback.onResult(0, null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }
}
