// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share): the app's handle on the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;

public interface IWeiboShareAPI {
    boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
