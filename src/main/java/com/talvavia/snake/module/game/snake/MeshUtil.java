/*
 * Spatial hash for collision lookups. The map is split into square cells of side UNIT, numbered
 * row by row from the top-left. Each frame, reset() empties every cell, then food, wrecks and live
 * snake body nodes are added. Callers then read only the cells near a point through getMesh. The
 * cell array is allocated once in the constructor and reused, so reset() must run before each
 * refill or entries pile up across frames.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.food.FoodInfo;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 把地图分成边长UNIT的网格，每帧清空后放入食物、残骸和蛇身节点，碰撞检测只查附近的网格
 */
public class MeshUtil {
    // 网格边长（gl单位），不小于碰撞距离
    public static final float UNIT = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(40f));
    /**
     * The +1 gives the partial cell at the right edge its own column: a 10-unit-wide map with UNIT
     * 0.6 gives 16 full cells plus one, so 17 columns.
     */
    private static final int COLS = (int) ((CollisionUtil.rightBorder - CollisionUtil.leftBorder) / UNIT) + 1;
    private static final int ROWS = (int) ((CollisionUtil.topBorder - CollisionUtil.bottomBorder) / UNIT) + 1;

    static class Mesh {
        ArrayList<FoodInfo> foods = new ArrayList<>();
        // 身体节点和它所属的蛇，下标对应
        ArrayList<PointInfo> nodes = new ArrayList<>();
        ArrayList<SnakeInfo> snakes = new ArrayList<>();
    }

    /**
     * One Mesh per cell, indexed row * COLS + col, created up front so lookups never see null.
     */
    private Mesh[] meshes = new Mesh[COLS * ROWS];

    public MeshUtil() {
        for (int i = 0; i < meshes.length; i++) {
            meshes[i] = new Mesh();
        }
    }

    public void reset() {
        for (Mesh mesh : meshes) {
            mesh.foods.clear();
            mesh.nodes.clear();
            mesh.snakes.clear();
        }
    }

    /**
     * 网格编号，从左上角按行排列；地图外的点算到最近的边缘网格
     */
    public static int getMeshNum(float x, float y) {
        // Coordinates are clamped, so points past a border land in the edge column or row instead
        // of overflowing the array.
        int col = Math.max(0, Math.min(COLS - 1, (int) ((x - CollisionUtil.leftBorder) / UNIT)));
        // Rows count downward from topBorder because GL y grows upward: a point one UNIT below the
        // top edge is in row 1.
        int row = Math.max(0, Math.min(ROWS - 1, (int) ((CollisionUtil.topBorder - y) / UNIT)));
        // Example with COLS 17: row 2, col 5 gives cell 39.
        return row * COLS + col;
    }

    Mesh getMesh(int num) {
        return meshes[num];
    }

    // 放入正常状态的食物
    public void refreshFoodMesh(ArrayList<FoodInfo> foodInfos) {
        for (int i = 0, size = foodInfos.size(); i < size; i++) {
            FoodInfo item = foodInfos.get(i);
            // Only food whose isNormal() is true is indexed; food in any other state is not in the
            // grid and cannot be found by collision checks.
            if (item.isNormal()) {
                meshes[getMeshNum(item.x, item.y)].foods.add(item);
            }
        }
    }

    /**
     * Wrecks are stored as FoodInfo and share the same cells and state filter as ordinary food.
     */
    public void refreshWreckMesh(ArrayList<FoodInfo> wrecks) {
        refreshFoodMesh(wrecks);
    }

    /**
     * nodes and snakes are filled in lockstep, so index i of both lists always refers to the same
     * body node and its owner.
     */
    void addNode(PointInfo point, SnakeInfo snake) {
        Mesh mesh = meshes[getMeshNum(point.x, point.y)];
        mesh.nodes.add(point);
        mesh.snakes.add(snake);
    }
}
