/*
 * Turns a snake's heading toward a target by at most TURN radians per frame, always the short way
 * around the circle. It then caches the per-step displacement dx, dy of length STEP. setDirection
 * snaps both heading and target; setTargetDirection only changes where turning heads.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

/**
 * 蛇的移动：当前方向每帧向目标方向转动，最多转TURN弧度
 */
public class SnakeMoveInfo {
    // 每步的距离（gl单位）
    public static final float STEP = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(2f));
    /**
     * π/20 radians (9°) per frame, so a half turn takes 20 frames.
     */
    private static final float TURN = (float) (Math.PI / 20);
    private static final float PI2 = (float) (Math.PI * 2);

    // 当前方向（弧度，从x轴逆时针）
    public float direction;
    /**
     * Not normalized; turn() reduces the difference itself.
     */
    private float targetDirection;
    // 本帧每一步的位移
    public float dx;
    public float dy;

    public void setTargetDirection(float radians) {
        targetDirection = radians;
    }

    void setDirection(float radians) {
        direction = radians;
        targetDirection = radians;
    }

    // 向目标方向转动并计算位移
    void turn() {
        // Java % keeps the sign, so diff lies in (-2π, 2π); the branches below fold it into [-π,
        // π] to pick the shorter way round.
        float diff = (targetDirection - direction) % PI2;
        if (diff > Math.PI) {
            diff -= PI2;
        } else if (diff < -Math.PI) {
            diff += PI2;
        }
        if (Math.abs(diff) > TURN) {
            // Example: direction 6.2, target 0.1 gives diff -6.1, which folds to +0.183 and is
            // clamped to 0.157.
            diff = Math.signum(diff) * TURN;
        }
        // Adding PI2 before % keeps the heading non-negative: 6.2 + 0.157 wraps to about 0.074.
        direction = (direction + diff + PI2) % PI2;
        dx = (float) Math.cos(direction) * STEP;
        dy = (float) Math.sin(direction) * STEP;
    }
}
