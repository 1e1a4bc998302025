// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.share) and the Weibo app behind it: a post
// with text is taken as sent (sendRequest answers true), one without text is refused.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    /**
     * appKey is ignored in this stub, unlike the Weibo SDK, which uses it to identify the app.
     */
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return request.multiMessage != null && request.multiMessage.textObject != null
                        && request.multiMessage.textObject.text != null && !request.multiMessage.textObject.text.isEmpty();
            }
        };
    }
}
