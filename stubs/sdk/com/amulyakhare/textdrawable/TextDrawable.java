// Stand-in for com.amulyakhare.textdrawable.TextDrawable (no registry serves it): the builder chain
// the app calls; draws a round rect of the colour with the text centred on it.
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class TextDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int color;
    private final int width;
    private final int height;
    private final int fontSize;
    private final float radius;

    private TextDrawable(Builder builder, String text, int color, float radius) {
        this.text = text;
        this.color = color;
        this.radius = radius;
        width = builder.width;
        height = builder.height;
        fontSize = builder.fontSize;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;

        public Builder beginConfig() {
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public TextDrawable buildRoundRect(String text, int color, int radius) {
            return new TextDrawable(this, text, color, radius);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Rect r = getBounds();
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(r), radius, radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // When no font size was set, this stub sizes the text to half the bounds' height, while
        // the library uses half the smaller of width and height.
        paint.setTextSize(fontSize > 0 ? fontSize : r.height() / 2f);
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
