// Stand-in for the Qiniu upload SDK's UploadManager. Qiniu's cloud can't be reached here, so put
// posts the file with its token to the stand-in server (stubs/server) and answers, on the main
// thread, with the server's {hash, key}.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class UploadManager {
    private static final String UPLOAD_URL = "http://game-server.example/qiniu/upload";

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String error = null;
                JSONObject response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(UPLOAD_URL + "?token="
                            + URLEncoder.encode(token, "UTF-8")
                            + (key == null ? "" : "&key=" + URLEncoder.encode(key, "UTF-8"))).openConnection();
                    conn.setDoOutput(true);
                    try (OutputStream out = conn.getOutputStream()) {
                        Files.copy(Paths.get(filePath), out);
                    }
                    status = conn.getResponseCode();
                    try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        response = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                    }
                    error = response.optString("error", null);
                } catch (Exception e) {
                    error = e.toString();
                }
                final ResponseInfo info = new ResponseInfo(status, error);
                final JSONObject body = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // In this stub, progress is reported only once, as 1.0 after a successful
                        // upload. Qiniu's UploadManager reports progress repeatedly while the
                        // upload runs.
                        if (options != null && options.progressHandler != null && info.isOK()) {
                            options.progressHandler.progress(key, 1.0);
                        }
                        completionHandler.complete(key, info, body);
                    }
                });
            }
        }).start();
    }
}
