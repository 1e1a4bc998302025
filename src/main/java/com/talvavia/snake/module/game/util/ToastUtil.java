/*
 * Shows a short toast through the application context, so it needs no activity.
 */
package com.talvavia.snake.module.game.util;

import android.widget.Toast;

import com.talvavia.snake.base.SkApplication;

public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(SkApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
