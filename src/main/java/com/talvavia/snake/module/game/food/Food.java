/*
 * Holds the food items that share one texture and rewrites their quads into a vertex array each
 * frame. refreshVertexArray reads each FoodInfo's status. Dead drop food is parked off-screen,
 * other dead food is respawned at a random map spot, animating food advances one frame, and normal
 * food keeps its position. Positions and quad size are both scaled by GameConfig.factor before six
 * vertices per item are written.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 单种食物的坐标数据
 */
public class Food {

    // 食物半径（单位：像素）
    public static final int foodWidth = ScreenUtil.dip2px(3.0f);
    // 食物半径（单位：gl单位）
    public static final float ur = CoordUtil.screenSize2GLSize(foodWidth);

    /**
     * FoodFactory.createFoods replaces this list wholesale, and an item's index in it decides its
     * slot in the vertex array.
     */
    public ArrayList<FoodInfo> foodInfos;

    public Food() {
        foodInfos = new ArrayList<FoodInfo>();
    }

    public int getFoodCount() {
        return foodInfos.size();
    }

    /**
     * The array must hold at least 18 floats per item (6 vertices of x, y, z), and item i fills
     * indices i*18 to i*18+17.
     */
    public void refreshVertexArray(float vertexArray[]) {

        float factor = GameConfig.factor;
        // The half size is scaled by the same factor as the positions, so quad size and placement
        // stay in the same units.
        float glHalfSize = ur * factor;

        int valueStep = 18;

        int count = foodInfos.size();
        for (int i = 0; i < count; i++) {
            FoodInfo item = foodInfos.get(i);
            float px;
            float py;
            if (item.isDie()) {

                // Dead drop food is not respawned here; it stays at (-100, -100) until
                // FoodFactory.addFood reuses it.
                if (item.type == FoodInfo.TYPE_DROP) {
                    px = -100;
                    py = -100;
                } else {
                    // Respawned food is set back to normal, so from the next frame it takes the
                    // plain x/y branch.
                    px = FoodFactory.getRandomFoodX();
                    py = FoodFactory.getRandomFoodY();
                    item.x = px;
                    item.y = py;
                    item.status = FoodInfo.STATUS_NORMAL;
                }

            } else if (item.isAniming()) {
                // getAnimX must run first because it advances the shared step; once the frames run
                // out it marks the item dead and returns its last x.
                px = item.getAnimX();
                py = item.getAnimY();
            } else {
                px = item.x;
                py = item.y;
            }
            float x = factor * px;
            float y = factor * py;

            // For example, i = 2 gives start = 36, so this item writes indices 36 to 53.
            int start = i * valueStep;
            // (x,y)
            // 1 0
            // 2 1
            // 3 2
            // 4 2
            // 5 3
            // 6 0
            vertexArray[start] = -glHalfSize + x;
            // There are two triangles: top-left, bottom-left and bottom-right, then bottom-right,
            // top-right and top-left, all at z = 3.0.
            vertexArray[start + 1] = glHalfSize + y;
            vertexArray[start + 2] = 3.0f;

            vertexArray[start + 3] = -glHalfSize + x;
            vertexArray[start + 4] = -glHalfSize + y;
            vertexArray[start + 5] = 3.0f;

            vertexArray[start + 6] = glHalfSize + x;
            vertexArray[start + 7] = -glHalfSize + y;
            vertexArray[start + 8] = 3.0f;

            vertexArray[start + 9] = glHalfSize + x;
            vertexArray[start + 10] = -glHalfSize + y;
            vertexArray[start + 11] = 3.0f;

            vertexArray[start + 12] = glHalfSize + x;
            vertexArray[start + 13] = glHalfSize + y;
            vertexArray[start + 14] = 3.0f;

            vertexArray[start + 15] = -glHalfSize + x;
            vertexArray[start + 16] = glHalfSize + y;
            vertexArray[start + 17] = 3.0f;
        }
    }
}
