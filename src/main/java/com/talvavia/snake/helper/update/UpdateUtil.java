/*
 * Runs the in-app update flow. checkUpdate posts to the update endpoint and parses the reply into
 * UpdateInfo; if an update is needed, it opens UpdateDialogActivity one second later. On confirm,
 * onClickSure installs the package at localFilePath if its hash matches the server's, and
 * otherwise downloads it there through DownloadManager. DownloadReceiver, which an activity must
 * register and later unregister, matches the finished download by id and checks the hash again
 * before installing. mUpdateInfo, downloadId and isAutoDownload are the state these steps share.
 */
package com.talvavia.snake.helper.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.net.SkHttpClient;
import com.talvavia.snake.module.net.handler.BaseHandler;

import java.io.File;

public class UpdateUtil {
    public static final String UPDATE_URL = "https://update-server.example/api/upgrade/snake";

    private static String localFilePath;
    private DownloadReceiver downloadReceiver;
    private long downloadId;
    private boolean isAutoDownload = false;
    private UpdateInfo mUpdateInfo;

    public static UpdateUtil instance;

    /**
     * Creates the single instance on the first call; the receiver and file path are set up once,
     * in the constructor.
     */
    public static UpdateUtil getInstance() {
        if (instance == null) {
            instance = new UpdateUtil();
        }
        return instance;
    }

    private UpdateUtil() {
        downloadReceiver = new DownloadReceiver();
        initLocalFilePath();
    }

    /**
     * 检查更新
     */
    public void checkUpdate() {
        this.getUpdateInfo(new UpdateInfoCallback() {
            @Override
            public void onSuccess(UpdateInfo updateInfo) {
                UpdateUtil.this.doUpdate(updateInfo);
            }

            // Failures are dropped: no prompt is shown and nothing is retried.
            @Override
            public void onFail(String error) {

            }
        });
    }

    private void downloadApk(String downloadUrl, boolean showNotification) {

        DownloadManager downloadManager = (DownloadManager) SkApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        if (showNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        // 旧文件还在时DownloadManager会另起文件名, 校验读到的仍是旧文件
        new File(localFilePath).delete();
        request.setDestinationUri(Uri.fromFile(new File(localFilePath)));
        // The returned id is kept so that DownloadReceiver can ignore completion broadcasts for
        // other downloads.
        downloadId = downloadManager.enqueue(request);
        // 在广播中监听下载
    }


    private void installApk(String filePath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.parse("file://" + filePath), type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SkApplication.getInstance().startActivity(intent);
    }

    public void doUpdate(UpdateInfo updateInfo) {
        if (!updateInfo.need_update) {
            return;
        }

        mUpdateInfo = updateInfo;

        // Posting to the main looper with a 1000 ms delay starts the dialog on the UI thread,
        // whatever thread called doUpdate.
        new Handler(Looper.getMainLooper())
                .postDelayed(new
                        Runnable() {
                            @Override
                            public void run() {
                                // 延迟一秒显示
                                UpdateDialogActivity.go(mUpdateInfo);
                            }
                        }, 1000);
    }


    /**
     * Returns true only when the file exists and the value from QiniuEtagUtil.file equals
     * fileHash; a missing file, a null fileHash or an exception all yield false.
     */
    public boolean isLocalFileValid(String fileHash) {
        boolean isHashEqual = false;
        File file = new File(localFilePath);
        if (file.exists()) {

            try {
                String etag = QiniuEtagUtil.file(file);
                // 从服务器获取Hash 对比是否相等
                isHashEqual = etag.equals(fileHash);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return isHashEqual;
    }


    public void onClickSure() {
        // Relies on mUpdateInfo having been set by doUpdate; a valid file from an earlier download
        // is installed without fetching it again.
        if (isLocalFileValid(mUpdateInfo.qiniu_file_hash)) {
            installApk(localFilePath);
        } else {
            // Marks this as a user-started download, so the receiver installs it right away
            // instead of reopening the dialog.
            isAutoDownload = false;
            Toast.makeText(SkApplication.getInstance(), "下载中", Toast.LENGTH_SHORT).show();
            // 下载
            downloadApk(mUpdateInfo.download_url, true);
        }
    }


    /**
     * 从服务器获取更新信息
     */
    private void getUpdateInfo(final UpdateInfoCallback callback) {
        SkHttpClient.post(UPDATE_URL, null, new BaseHandler() {
            @Override
            public void onFail(String failMsg) {
                callback.onFail(failMsg);
            }

            @Override
            public void onOk(JsonObject data) {
                // Expects an integer code and a result object; only code 200 is turned into
                // UpdateInfo, and anything else reports a failure.
                int code = data.get("code").getAsInt();
                JsonObject result = data.get("result").getAsJsonObject();

                Log.i("999", "----->updateUtil getUpdateInfo result=" + result);
                if (code == 200) {
                    Gson gson = new Gson();
                    // Gson fills UpdateInfo by matching JSON keys to its public field names, such
                    // as need_update and download_url.
                    UpdateInfo updateInfo = gson.fromJson(result, UpdateInfo.class);
                    callback.onSuccess(updateInfo);
                } else {
                    callback.onFail("请求错误");
                }
            }
        });
    }

    /**
     * Must be paired with unRegisterReceiver on the same activity; without registration no
     * completion is seen, and nothing is installed after a download.
     */
    public void registerReceiver(Activity activity) {
        activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unRegisterReceiver(Activity activity) {
        activity.unregisterReceiver(downloadReceiver);
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 下载完成
            long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            Log.i("999", "------>completeDownloadId=" + completeDownloadId + " downloadId=" + downloadId + " isAutoDownload=" + isAutoDownload);
            // Completions of other downloads carry a different id and are skipped; a broadcast
            // without the extra reads as -1.
            if (completeDownloadId == downloadId) {
                if (!isAutoDownload) {
                    if (mUpdateInfo != null && isLocalFileValid(mUpdateInfo.qiniu_file_hash)) {
                        installApk(localFilePath);
                    }
                } else {
                    // After an automatic download the verified file is not installed directly; the
                    // dialog is shown again, and confirming it finds the valid file and installs
                    // it.
                    if (isLocalFileValid(mUpdateInfo.qiniu_file_hash)) {
                        UpdateDialogActivity.go(mUpdateInfo);
                    }
                }
            }
        }
    }


    private void initLocalFilePath() {
        try {
            // Prefers the app-specific external files directory; getExternalFilesDir can return
            // null, and dereferencing that lands in the catch.
            localFilePath = SkApplication.getInstance().getExternalFilesDir(null).getAbsolutePath() + "/snake.apk";
        }catch (Exception e){
            e.printStackTrace();
            // Falls back to a snake folder under the public Downloads directory.
            localFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/snake/snake.apk";

        }
    }

    interface UpdateInfoCallback {
        void onSuccess(UpdateInfo updateInfo);

        void onFail(String error);
    }

    /**
     * Mirrors the result object of the update reply; the field names must match the server's JSON
     * keys for Gson to fill them.
     */
    public static class UpdateInfo {
        public boolean need_update;
        public String download_url;
        public String qiniu_file_hash;
        public boolean force;
        public String file_size;

        // 更新说明
        public String release_notes;

        public boolean isForceUpdate() {
            return force;
        }
    }
}
