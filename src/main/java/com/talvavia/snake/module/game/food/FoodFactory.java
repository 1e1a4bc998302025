/*
 * Builds one Spirit and one Food per drawable in foodResArray, seeds each Food with 40 random
 * items, and draws them texture by texture. Drop food from addFood is also tracked in
 * dropFoodArray, so dead drop items of the same texture are reused before new ones are appended.
 * mapWidth, mapHeight and the Random are static and set by the constructor, so the static
 * coordinate methods need a FoodFactory built first. reset re-randomizes every item, drop items
 * included.
 */
package com.talvavia.snake.module.game.food;

import android.content.Context;

import com.talvavia.snake.R;
import com.talvavia.snake.module.game.main.Spirit;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.MeshUtil;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 生产食物的工厂，负责创建、掉落和重置食物
 */
public class FoodFactory {

    /**
     * An index into this array is the texture id used everywhere: foods[i], foodSpirits[i] and
     * FoodInfo.textureId.
     */
    int[] foodResArray;

    Spirit[] foodSpirits;

    Food[] foods;
    // 食物掉落信息缓存
    FoodInfo[] dropFoodArray = new FoodInfo[200];

    // 地图宽高
    private static int mapWidth;
    /**
     * This field is static, so each constructor call overwrites the size shared by all instances
     * and the static helpers.
     */
    private static int mapHeight;

    private static Random r = new Random();

    private MeshUtil meshUtil;
    // 每种食物精灵的默认容量
    private static final int DEFAULT_FOOD_COUNT = 300;

    public FoodFactory(Context context, MeshUtil _meshUtil) {
        meshUtil = _meshUtil;
        mapWidth = (int) (ScreenUtil.getScreenWidth() * GameConfig.MAP_WIDTH);
        mapHeight = (int) (ScreenUtil.getScreenHeight() * GameConfig.MAP_HEIGHT);

        foodResArray = new int[]{
                R.drawable.node1, R.drawable.node2, R.drawable.node3, R.drawable.node4,
                R.drawable.node5, R.drawable.node6, R.drawable.node7, R.drawable.node8,
                R.drawable.node9, R.drawable.node10, R.drawable.node11, R.drawable.node12,
                R.drawable.node13
        };

        int count = foodResArray.length;
        foodSpirits = new Spirit[count];
        foods = new Food[count];

        Spirit spirit;
        Food food;

        for (int i = 0; i < count; i++) {
            // Each Spirit is created with room for DEFAULT_FOOD_COUNT quads.
            spirit = new Spirit(context, foodResArray[i], DEFAULT_FOOD_COUNT);
            foodSpirits[i] = spirit;

            food = new Food();
            foods[i] = food;

        }

        // This must run after the loop has filled foods, because it replaces each Food's list.
        createFoods();
    }

    /**
     * 新建一个掉落类型的食物，并加入对应贴图的食物列表
     */
    private FoodInfo addNewFood(float _x, float _y, int _textureId) {

        FoodInfo newFoodInfo = new FoodInfo(_x, _y);
        newFoodInfo.type = FoodInfo.TYPE_DROP;
        newFoodInfo.textureId = _textureId;
        // _textureId indexes foods directly, so it must lie in 0 to 12, matching the 13 entries of
        // foodResArray.
        foods[_textureId].foodInfos.add(newFoodInfo);
        return newFoodInfo;
    }

    /**
     * 初始创建食物
     */
    private void createFoods() {
        for (int i = 0, len = foods.length; i < len; i++) {
            foods[i].foodInfos = initFoodPoints(40, i);
        }
    }

    /**
     * 获取随机食物x坐标
     */
    public static float getRandomFoodX() {
        // nextInt(mapWidth / 2) gives 0 to mapWidth/2 - 1, foodWidth is subtracted, and a random
        // sign is applied. For example, mapWidth 2000 and foodWidth 9 give a pixel offset from
        // -990 to 990. nextInt throws if mapWidth / 2 is not positive.
        int random_x = r.nextInt(mapWidth / 2) - Food.foodWidth;
        random_x = random_x * (r.nextInt(2) == 0 ? -1 : 1);
        return CoordUtil.screenSize2GLSize(random_x);
    }

    /**
     * 获取随机食物y坐标
     */
    public static float getRandomFoodY() {
        int random_y = r.nextInt(mapHeight / 2) - Food.foodWidth;
        random_y = random_y * (r.nextInt(2) == 0 ? -1 : 1);
        return CoordUtil.screenSize2GLSize(random_y);
    }

    /**
     * 随机生成食物点
     */
    private ArrayList<FoodInfo> initFoodPoints(int foodCount, int textureId) {

        ArrayList<FoodInfo> tempFoods = new ArrayList<FoodInfo>();

        float x;
        float y;

        FoodInfo item;
        for (int i = 0; i < foodCount; i++) {
            x = getRandomFoodX();
            y = getRandomFoodY();
            item = new FoodInfo(x, y);
            item.textureId = textureId;
            tempFoods.add(item);
        }

        return tempFoods;
    }

    /**
     * 添加掉落食物，优先复用已死亡的同贴图掉落食物
     */
    public void addFood(float x, float y, int textureId) {
        FoodInfo np;
        int len = dropFoodArray.length;
        // The scan places a new item in the first null slot, or reuses a dead item of the same
        // texture if one comes first. If the last slot is reached, is non-null and cannot be
        // reused, the array grows by 500 and the new item goes at index len. For example, 200 live
        // items grow the array to 700, with the new item at index 200.
        for (int i = 0; i < len; i++) {
            np = dropFoodArray[i];
            if (np == null) {
                np = addNewFood(x, y, textureId);
                dropFoodArray[i] = np;
                break;
            } else if (np.isDie() && np.textureId == textureId) {
                np.x = x;
                np.y = y;
                np.status = FoodInfo.STATUS_NORMAL;
                break;
            } else if (i == len - 1) {
                FoodInfo[] temp = dropFoodArray;
                dropFoodArray = new FoodInfo[dropFoodArray.length + 500];
                System.arraycopy(temp, 0, dropFoodArray, 0, len);
                np = addNewFood(x, y, textureId);
                dropFoodArray[len] = np;
                break;
            }
        }
    }

    /**
     * 在gl中刷新食物
     */
    public void drawFoods() {
        int count = foods.length;
        Food food;
        Spirit spirit;
        for (int i = 0; i < count; i++) {
            food = foods[i];
            spirit = foodSpirits[i];

            // The order matters: size the spirit's array to the item count, fill it, upload the
            // buffer, then draw.
            food.refreshVertexArray(spirit.getVertexArray(food.getFoodCount()));
            spirit.refreshVertexBuffer();
            spirit.drawSelf();
        }
    }

    /**
     * 创建网格信息
     */
    public void initFoodMesh() {

        int count = foods.length;
        Food food;
        for (int i = 0; i < count; i++) {
            food = foods[i];
            // Each texture's list is passed separately, including dead drop items.
            meshUtil.refreshFoodMesh(food.foodInfos);
        }

    }

    /**
     * 重置所有食物
     */
    public void reset() {

        int count = foods.length;
        Food food;
        ArrayList<FoodInfo> list;
        int len;
        FoodInfo item;
        float _x;
        float _y;
        for (int i = 0; i < count; i++) {

            food = foods[i];
            list = food.foodInfos;
            len = list.size();

            // Drop items live in the same lists, so reset also moves them to random spots and
            // revives them.
            for (int j = 0; j < len; j++) {
                item = list.get(j);
                _x = getRandomFoodX();
                _y = getRandomFoodY();
                item.x = _x;
                item.y = _y;
                item.status = FoodInfo.STATUS_NORMAL;

            }

        }
    }


}
