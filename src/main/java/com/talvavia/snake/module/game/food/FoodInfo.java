package com.talvavia.snake.module.game.food;

/**
 * 每个食物的坐标数据
 */
public class FoodInfo {

    // 普通食物
    public static final int TYPE_FOOD = 1;
    // 尾迹
    public static final int TYPE_WRECK = 2;
    // 掉落的食物
    public static final int TYPE_DROP = 3;

    // 正常
    public static final int STATUS_NORMAL = 1;
    // 动画中
    public static final int STATUS_ANIMING = 2;
    // 死亡
    public static final int STATUS_DIE = 3;

    public float x;
    public float y;
    public int textureId;

    // 尾迹的z坐标
    public int zorder;

    public int status = STATUS_NORMAL;

    public int anim_frame_count = 10;

    // 食物类型
    public int type = TYPE_FOOD;

    private float startX;
    private float startY;

    public float endX;
    public float endY;

    private float stepx;
    private float stepy;

    private int curStep;

    private static final float speed = Food.ur;

    public FoodInfo() {
    }

    public FoodInfo(float _x, float _y) {
        this.x = _x;
        this.y = _y;
    }

    /**
     * Each call advances one frame and returns the new x. Once curStep reaches anim_frame_count,
     * the food turns dead and x stops changing. getAnimY reuses this curStep, so call this first.
     */
    public float getAnimX() {
        if (curStep >= anim_frame_count) {
            status = STATUS_DIE;
            return x;
        }
        curStep++;
        x = startX + curStep * stepx;
        return x;
    }

    public float getAnimY() {
        y = startY + curStep * stepy;
        return y;
    }

    public boolean isAniming() {
        return status == STATUS_ANIMING;
    }

    public boolean isDie() {
        return status == STATUS_DIE;
    }

    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    /**
     * Does not change status; the caller sets STATUS_ANIMING. Moving x from 0 to 1 over 10 frames
     * gives stepx 0.1. anim_frame_count must be nonzero.
     */
    public void setEndXY(float _end_x, float _end_y) {
        startX = x;
        startY = y;
        endX = _end_x;
        endY = _end_y;

        stepx = (endX - startX) / anim_frame_count;
        stepy = (endY - startY) / anim_frame_count;

        curStep = 0;
    }
}
