/*
 * Reads display metrics from the application context. It converts dp to pixels and reports the
 * screen size for landscape play no matter how the device is currently rotated.
 */
package com.talvavia.snake.module.game.util;

import android.util.DisplayMetrics;

import com.talvavia.snake.base.SkApplication;

/**
 * 屏幕尺寸工具，游戏为横屏，宽取长边、高取短边
 */
public class ScreenUtil {

    private static DisplayMetrics getMetrics() {
        return SkApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 8dp at density 2.625 is
        // 21.0, giving 21.
        return (int) (dpValue * getMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = getMetrics();
        // The larger side is taken as width, so the result does not depend on the current
        // orientation.
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = getMetrics();
        // The smaller side is the height that CoordUtil maps to 2 GL units.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }
}
