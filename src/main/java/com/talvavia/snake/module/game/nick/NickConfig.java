/*
 * Renders a nickname as white, anti-aliased text about 10dp high into a bitmap trimmed to the text
 * size, for use as a texture above a snake's head.
 */
package com.talvavia.snake.module.game.nick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.talvavia.snake.module.game.util.ScreenUtil;

/**
 * 蛇头上方的名字贴图
 */
public class NickConfig {

    public static Bitmap getBitmapByString(String nickName) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(ScreenUtil.dip2px(10f));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Clamped to at least 1, because Bitmap.createBitmap rejects a zero width or height; an
        // empty nickname gives a 1-pixel-wide bitmap.
        int width = Math.max(1, (int) Math.ceil(paint.measureText(nickName)));
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ascent is negative, so drawing at y = -ascent puts the tallest glyphs at the top row and
        // leaves room for descenders below.
        new Canvas(bitmap).drawText(nickName, 0, -fm.ascent, paint);
        return bitmap;
    }
}
