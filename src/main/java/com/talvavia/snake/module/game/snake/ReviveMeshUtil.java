/*
 * Coarse 4x4 grid over the map that counts the player snake's body points per cell, so a revive
 * position can be picked in the cell with the fewest of them. The order is reset(), then
 * refreshMeshInfo(), then getMinSelfBodyMeshNum(). getMeshStartX and getMeshStartY turn the chosen
 * cell number back into the cell's top-left corner.
 */
package com.talvavia.snake.module.game.snake;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 复活用的粗网格：地图分成COLS x ROWS格，统计主角蛇身的点在每格的个数
 */
public class ReviveMeshUtil {
    private static final int COLS = 4;
    private static final int ROWS = 4;
    // 每格的宽高（gl单位）
    public static float unitx = (CollisionUtil.rightBorder - CollisionUtil.leftBorder) / COLS;
    public static float unity = (CollisionUtil.topBorder - CollisionUtil.bottomBorder) / ROWS;

    /**
     * Point counts per cell, indexed row * COLS + col, the same layout that getMeshStartX and
     * getMeshStartY decode.
     */
    private int[] counts = new int[COLS * ROWS];

    public void reset() {
        Arrays.fill(counts, 0);
    }

    public void refreshMeshInfo(ArrayList<PointInfo> selfPoints) {
        for (PointInfo p : selfPoints) {
            // Clamping keeps points outside the map in the nearest edge cell; rows count down from
            // the top border.
            int col = Math.max(0, Math.min(COLS - 1, (int) ((p.x - CollisionUtil.leftBorder) / unitx)));
            int row = Math.max(0, Math.min(ROWS - 1, (int) ((CollisionUtil.topBorder - p.y) / unity)));
            counts[row * COLS + col]++;
        }
    }

    /**
     * 主角蛇身点最少的格子；type(0-4)决定从哪一格开始找，个数相同时取先找到的，让复活点分散
     */
    public int getMinSelfBodyMeshNum(int type) {
        int len = counts.length;
        // With 16 cells, type 0 to 4 gives start cells 0, 3, 6, 9 and 12, so each type scans in a
        // different order.
        int start = type * len / 5;
        int min = start;
        for (int i = 1; i < len; i++) {
            // The scan wraps around modulo len, so every cell is visited exactly once, beginning
            // after start.
            int num = (start + i) % len;
            // The strict < keeps the first cell found on ties. If every count is 0, the result is
            // start itself.
            if (counts[num] < counts[min]) {
                min = num;
            }
        }
        return min;
    }

    // 格子的左边界
    public static float getMeshStartX(int num) {
        // Example: cell 6 is column 2, so its left edge is leftBorder + 2 * unitx.
        return CollisionUtil.leftBorder + (num % COLS) * unitx;
    }

    // 格子的上边界
    public static float getMeshStartY(int num) {
        // Cell 6 is row 1, so its top edge is one unity below topBorder.
        return CollisionUtil.topBorder - (num / COLS) * unity;
    }
}
