/*
 * Reports whether the system has an active network that is connected, using the application
 * context. With no active network it returns false rather than throwing.
 */
package com.talvavia.snake.module.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talvavia.snake.base.SkApplication;

public class NetWorkUtil {
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) SkApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
