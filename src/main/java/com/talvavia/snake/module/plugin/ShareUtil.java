/*
 * Builds share messages for WeChat, QQ and Weibo from a UserShareInfo. Every entry point shows a
 * toast and returns if info is null. getTitle picks the title: a negative score selects the
 * server's share_title, and any other score selects a fixed challenge sentence containing it. That
 * is why the plain share methods pass -1. WeChat and Weibo requests go straight to the SDK. QQ
 * sharing goes through PluginManager.getTencent so that its listener can receive results forwarded
 * from onActivityResult.
 */
package com.talvavia.snake.module.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.talvavia.snake.module.game.util.ToastUtil;
import com.talvavia.snake.module.net.entity.UserShareInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享到微信、QQ、微博。isFriend为true时分享给好友，false时分享到朋友圈/QQ空间。
 * 微信的结果经WXEntryActivity提示，QQ的在这里提示。
 */
public class ShareUtil {

    public static void share2WX(Context context, boolean isFriend, UserShareInfo info) {
        shareScore2WX(context, isFriend, -1, info);
    }

    //score小于0为普通分享
    public static void shareScore2WX(Context context, boolean isFriend, int score, UserShareInfo info) {
        if (info == null) {
            ToastUtil.show("获取分享信息失败");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = info.share_link;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getTitle(score, info);
        msg.description = info.share_desc;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp keeps transaction ids distinct for shares made in different milliseconds.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        // false means the request could not be handed to WeChat. The result of a request that was
        // sent is reported later, not here.
        if (!PluginManager.getInstance().getWXApi(context).sendReq(req)) {
            ToastUtil.show("分享失败");
        }
    }

    public static void shareToQQ(Activity activity, boolean isFriend, int score, UserShareInfo info) {
        if (info == null) {
            ToastUtil.show("获取分享信息失败");
            return;
        }
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, getTitle(score, info));
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, info.share_desc);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, info.share_link);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, info.share_image);
        // The same listener is given to getTencent, which saves it for
        // PluginManager.onActivityResult, and to the share call.
        IUiListener listener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                ToastUtil.show("分享成功");
            }

            @Override
            public void onError(UiError error) {
                ToastUtil.show("分享失败");
            }

            @Override
            public void onCancel() {
                ToastUtil.show("分享取消");
            }
        };
        if (isFriend) {
            PluginManager.getInstance().getTencent(activity, listener).shareToQQ(activity, params, listener);
        } else {
            PluginManager.getInstance().getTencent(activity, listener).shareToQzone(activity, params, listener);
        }
    }

    public static void shareToWebo(Activity activity, UserShareInfo info) {
        shareScoreToWeibo(activity, -1, info);
    }

    public static void shareScoreToWeibo(Activity activity, int score, UserShareInfo info) {
        if (info == null) {
            ToastUtil.show("获取分享信息失败");
            return;
        }
        TextObject text = new TextObject();
        // Weibo gets a text-only message that joins the title, description and link with spaces.
        text.text = getTitle(score, info) + " " + info.share_desc + " " + info.share_link;
        SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
        req.transaction = "share" + System.currentTimeMillis();
        req.multiMessage = new WeiboMultiMessage();
        req.multiMessage.textObject = text;
        boolean sent = WeiboShareSDK.createWeiboAPI(activity, PluginManager.WB_APP_KEY).sendRequest(activity, req);
        // The toast only shows whether sendRequest dispatched the request, and it appears right
        // after sending.
        ToastUtil.show(sent ? "分享成功" : "分享失败");
    }

    private static String getTitle(int score, UserShareInfo info) {
        // A score of 0 counts as a real score. For example, 120 puts 120 into the sentence, while
        // -1 gives share_title.
        return score < 0 ? info.share_title : "我在贪吃蛇大作战中取得了" + score + "的成绩，快来挑战我吧！";
    }
}
