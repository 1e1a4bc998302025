/*
 * Uploads a local file to Qiniu cloud storage in two steps. upload first asks the app's backend,
 * through HttpUtil.getQiniuToken, for an upload token and a download domain. On success it passes
 * both to uploadQiniu, which starts the transfer through the one UploadManager held by the shared
 * instance. Results reach the caller's Callback: a token failure goes straight to onFail, and the
 * Qiniu completion handler either builds a file URL and calls onSuccess or passes the error text
 * to onFail. Upload progress is only logged.
 */
package com.talvavia.snake.helper.upload;

import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.talvavia.snake.module.net.HttpUtil;
import com.talvavia.snake.module.net.handler.UploadTokenHandler;

import org.json.JSONObject;

public class QiniuUpload {
    private String TAG = QiniuUpload.class.getSimpleName();
    private static QiniuUpload qiniuUpload = null;
    /**
     * Creates the instance lazily on the first call and returns that same object afterwards, so
     * every upload goes through one UploadManager.
     */
    public static QiniuUpload getInstance(){
        if(qiniuUpload == null){
            qiniuUpload = new QiniuUpload();
        }
        return qiniuUpload;
    }


    private UploadManager uploadManager;
    private QiniuUpload(){
        uploadManager = new UploadManager();
    }

    /**
     * key goes to Qiniu unchanged; upload always passes null here.
     */
    private void uploadQiniu(String filePath, String key , String token, final String domain, final Callback callback) {
        // The only option supplied is a progress handler that logs the percentage; the other
        // option slots are null or false.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler(){
                    @Override
                    public void progress(String key, double percent){
                        Log.d(TAG, "a 七牛上传progress:" + percent + "\n" + key);
                    }
                }, null);
        uploadManager.put(filePath, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        Log.i(TAG, "a 七牛上传complete:" + key + ",\r\n " + info + ",\r\n " + response);
                        if(info.isOK()) {
                            // Missing fields become empty strings. The URL is built from the
                            // "hash" field, not the returned key; a slash is added only when
                            // domain lacks one, so domain "d" or "d/" with hash "h" both give
                            // "d/h".
                            String fileKey = response.optString("hash", "");
                            String retKey = response.optString("key", "");
                            String fileUrl = domain+( domain.endsWith("/")?"":"/")+fileKey;
                            callback.onSuccess(retKey , fileUrl);
                        }else{
                            Log.e(TAG, "complete: " + info.error);
                            callback.onFail(info.error);
                        }
                    }
                }, uploadOptions);
    }

    /**
     * Bucket name sent with every token request.
     */
    private static final String BUCKET = "wespy";

    /**
     * type, fileName and the bucket only feed the token request; filePath is used after the token
     * arrives, so nothing is uploaded if that request fails.
     */
    public void upload(String type, String fileName, final String filePath, final Callback callback) {
        HttpUtil.getQiniuToken(type, fileName, BUCKET, new UploadTokenHandler.Callback() {
            @Override
            public void onFail(String msg) {
                callback.onFail(msg);
            }

            @Override
            public void onSuccess(String token, String domain) {
                uploadQiniu(filePath, null, token, domain, callback);
            }
        });
    }

    /**
     * Exactly one of these methods is called for each upload attempt.
     */
    public interface Callback {

        void onSuccess(String key, String url);

        void onFail(String msg);
    }

}
