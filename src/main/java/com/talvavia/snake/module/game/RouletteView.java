/*
 * Draws an on-screen joystick: a dark translucent base circle of radius ro centred at (xo, yo),
 * with a lighter knob of radius ri drawn at (xi, yi). refresh moves the knob by a distance and
 * angle and asks for a redraw. All sizes are static, computed once from dp values, so every
 * instance shares the same geometry.
 */
package com.talvavia.snake.module.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talvavia.snake.module.game.util.ScreenUtil;

public class RouletteView extends View {

    private Context mContext;
    private Paint mPaint;

    /**
     * If dip2px(40) gives 120 px, then ro=120, ri=48 after integer division, BoderW=120, w=h=480
     * and xo=yo=240.
     */
    public static int ro = ScreenUtil.dip2px(40.0F);
    public static int ri = ro * 2/5;
    public static int BoderW = ScreenUtil.dip2px(40.0F);
    public static int w = ro * 2+ BoderW * 2;
    public static int h = ro * 2+BoderW * 2;
    public static int xo = ro+ BoderW;
    public static int yo = ro + BoderW;

    /**
     * getCenterX uses leftMargin while drawing uses xo; the two agree only while leftMargin equals
     * BoderW.
     */
    public int leftMargin = BoderW;

    private float xi = xo;
    /**
     * The knob starts at the base centre until refresh is called.
     */
    private float yi = yo;

    public int getCenterX(){
        return leftMargin + ro;
    }
    public int getCenterY(){
        return BoderW + ro;
    }

    public RouletteView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RouletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(Color.parseColor("#7f000000"));
        canvas.drawCircle(xo, yo, ro, mPaint);

        mPaint.setColor(Color.parseColor("#b3d4d4d4"));
        canvas.drawCircle(xi, yi, ri, mPaint);
    }

    public void refresh(float steer, float angle) {
        float distance = steer;
        // Distance is capped at ro-ri-10 so the knob stays inside the base with a 10 px gap; with
        // the numbers above the cap is 62.
        if (distance > (ro - ri - 10)) distance = ro - ri - 10;

        xi = (float) (xo + distance * Math.cos(angle));
        // angle is in radians; y is subtracted because screen y grows downward, so an angle of
        // pi/2 moves the knob straight up.
        yi = (float) (yo - distance * Math.sin(angle));
        invalidate();
    }
}
