/*
 * Converts screen pixels to GL units, with the screen's short side spanning 2 units, and measures
 * angles between vectors.
 */
package com.talvavia.snake.module.game.util;

/**
 * 屏幕像素与gl坐标：屏幕高度为2个gl单位
 */
public class CoordUtil {
    // 屏幕宽高比
    public static float rate;
    // 正交投影的左右、上下边界
    public static float camera_left;
    public static float camera_top;

    public static float screenSize2GLSize(float size) {
        // Example: a 1080-pixel screen height makes 540 pixels equal 1 GL unit.
        return size * 2f / ScreenUtil.getScreenHeight();
    }

    /**
     * 两个向量的夹角（弧度，0到π），零向量为0
     */
    public static float getVectorRadians(float x1, float y1, float x2, float y2) {
        double len = Math.hypot(x1, y1) * Math.hypot(x2, y2);
        // Either vector having zero length gives 0 rather than a division by zero.
        if (len == 0) {
            return 0;
        }
        // The cosine is clamped to [-1, 1] because rounding can push it just outside, which would
        // make acos return NaN.
        return (float) Math.acos(Math.max(-1, Math.min(1, (x1 * x2 + y1 * y2) / len)));
    }
}
