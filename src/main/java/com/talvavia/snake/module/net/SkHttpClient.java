/*
 * Sends form-encoded POST requests and routes the JSON reply to a BaseHandler on the main thread.
 * post copies the caller's params, adds sid, version_code and channel, and queues the work on one
 * background thread, so requests run one at a time in the order they were sent. The background
 * step only fetches and parses. deliver runs on the main looper and chooses onOk or onFail from
 * the body's code field.
 */
package com.talvavia.snake.module.net;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.BuildConfig;
import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.net.handler.BaseHandler;
import com.talvavia.snake.module.util.PacketUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: 表单POST在后台线程执行, 结果回到主线程。
 * 返回体为 {code, msg, result}, code为200时回调onOk, 否则onFail。
 */
public class SkHttpClient {
    public static final int CODE_OK = 200;
    // sid失效, 发出"sid_error"广播
    public static final int CODE_SID_ERROR = 401;

    /**
     * Because there is only one thread, a slow request delays every request queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void post(final String url, Map<String, String> params, final BaseHandler handler) {
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            form.putAll(params);
        }
        // These three are added after the caller's params, so they overwrite any caller entries
        // with the same name. A null sid is skipped later by request rather than sent.
        form.put("sid", LoginHelper.getSid());
        form.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
        form.put("channel", PacketUtil.getChannel());
        // The handler is bound to the main looper, so post may be called from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JsonObject body = null;
                // Any failure here leaves body null and ends in the network-failure onFail. This
                // covers a timeout, an HTTP error status that makes getInputStream throw, an empty
                // body, and a body that is not a JSON object.
                try {
                    body = JsonParser.parseString(request(url, form)).getAsJsonObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JsonObject data = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(data, handler);
                    }
                });
            }
        });
    }

    private static void deliver(JsonObject data, BaseHandler handler) {
        if (data == null) {
            handler.onFail("网络连接失败");
            return;
        }
        int code = data.get("code").getAsInt();
        if (code == CODE_OK) {
            handler.onOk(data);
            return;
        }
        // Code 401 also sends the "sid_error" broadcast, limited to this app's package, and then
        // still falls through to onFail with the server's msg.
        if (code == CODE_SID_ERROR) {
            Intent intent = new Intent("sid_error");
            intent.setPackage(SkApplication.getInstance().getPackageName());
            SkApplication.getInstance().sendBroadcast(intent);
        }
        handler.onFail(data.get("msg").getAsString());
    }

    private static String request(String url, Map<String, String> form) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (entry.getValue() != null) {
                // Values are URL-encoded in UTF-8 but keys are not, and pairs are joined by & in
                // HashMap order. For example, {nickname="a b"} becomes nickname=a+b.
                sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each get 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            // "\\A" matches only at the start of the input, so the whole body comes back as one
            // token.
            return in.useDelimiter("\\A").next();
        }
    }
}
