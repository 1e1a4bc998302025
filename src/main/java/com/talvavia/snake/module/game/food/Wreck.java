/*
 * Holds the wreck items for one skin and draws all of them through a single MultiNode. addWrecks
 * samples one point from each PER_NODE_POINT_COUNT-long block of a snake's point list, working
 * from the end. It skips points outside the collision borders and jitters the rest by a few
 * pixels. Dead items are first gathered into recycleArray and reused before new ones are appended.
 * The z order cycles from 1 up to the number of the skin's wreck textures.
 */
package com.talvavia.snake.module.game.food;

import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.snake.BaseVertexInfo;
import com.talvavia.snake.module.game.snake.CollisionUtil;
import com.talvavia.snake.module.game.snake.GameConfig;
import com.talvavia.snake.module.game.snake.PointInfo;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 由蛇身点生成的尾迹，同一皮肤的尾迹共用一个对象
 */
public class Wreck {

    private static final int START_Z_ORDER = 1;
    // 初始缓存贴图点的个数
    private static final int CACHE_V_COUNT = 100;
    // 尾迹半径（单位：gl单位）
    public static final float ur = Food.ur * 2.0f * 2.0f;

    /**
     * Items are never removed from this list; dead ones stay and are drawn off-screen.
     */
    public ArrayList<FoodInfo> foodInfos = new ArrayList<FoodInfo>();
    public MultiNode node;

    private Random random;

    public FoodInfo[] recycleArray = new FoodInfo[300];

    private int zorderStep;

    public Wreck(SkinInfo skinInfo) {
        random = new Random();
        node = new MultiNode(CACHE_V_COUNT);
        node.initTextures(skinInfo.getWreckTextures());
        zorderStep = skinInfo.wreck_ids.length;
    }

    /**
     * Copies the dead items into recycleArray, growing it by 1000 slots when full, and returns
     * their count. Only the first count entries are current; later slots may hold stale items.
     */
    private int getCurValidRecyleLenght() {

        int count = 0;
        FoodInfo item;
        int len = foodInfos.size();
        for (int i = 0; i < len; i++) {
            item = foodInfos.get(i);
            if (item.isDie()) {
                if (count >= recycleArray.length) {
                    FoodInfo[] temp = recycleArray;
                    recycleArray = new FoodInfo[recycleArray.length + 1000];
                    System.arraycopy(temp, 0, recycleArray, 0, temp.length);
                }
                recycleArray[count] = item;
                ++count;
            }
        }
        return count;
    }

    /**
     * Unlike Food, dead wreck items are never respawned here; they are parked at (-100, -100)
     * until addWrecks reuses them.
     */
    private void refreshVertexArray(float vertexArray[]) {

        FoodInfo foodInfo;
        float px;
        float py;

        int valueStep = 18;
        int start = 0;

        int count = foodInfos.size();
        for (int i = 0; i < count; i++) {
            foodInfo = foodInfos.get(i);

            if (foodInfo.isDie()) {
                px = -100;
                py = -100;
            } else if (foodInfo.isAniming()) {
                // getAnimX must come before getAnimY because it advances the step they share.
                px = foodInfo.getAnimX();
                py = foodInfo.getAnimY();
            } else {
                px = foodInfo.x;
                py = foodInfo.y;
            }

            // ur is passed as both width and height, and zorder is passed through for layering.
            BaseVertexInfo.updateVertexBySize(vertexArray, start, px, py, ur, ur, foodInfo.zorder);
            start = start + valueStep;
        }
    }

    /**
     * 刷新尾迹，每 PER_NODE_POINT_COUNT 个点中随机取一个生成一个尾迹
     */
    public void addWrecks(ArrayList<PointInfo> pointInfos) {

        int curValidRecyleLenght = getCurValidRecyleLenght();
        int curRecyleIndex = 0;

        int zorder = START_Z_ORDER;

        int step = GameConfig.PER_NODE_POINT_COUNT;

        int count = pointInfos.size();

        PointInfo pointInfo = null;

        float px;
        float py;

        int disturb_x;
        int disturb_y;

        float _x;
        float _y;

        FoodInfo foodInfo;
        // For example, with count 23 and step 5, blocks start at 18, 13, 8 and 3, so indices 0 to
        // 2 are never sampled. If count is less than step, the loop does not run.
        int startIndex = count - step;
        while (startIndex >= 0) {

            pointInfo = pointInfos.get(startIndex + random.nextInt(step));

            px = pointInfo.x;
            py = pointInfo.y;
            // A point outside the borders is skipped without advancing zorder.
            if (px < CollisionUtil.leftBorder || px > CollisionUtil.rightBorder
                    || py > CollisionUtil.topBorder || py < CollisionUtil.bottomBorder) {
                startIndex -= step;
                continue;
            }

            // nextInt(20) - 10 gives a pixel offset from -10 to 9 on each axis.
            disturb_x = this.random.nextInt(20) - 10;
            disturb_y = this.random.nextInt(20) - 10;
            _x = px + CoordUtil.screenSize2GLSize(disturb_x);
            _y = py + CoordUtil.screenSize2GLSize(disturb_y);

            // A recycled item keeps the type and anim_frame_count it was created with.
            if (curRecyleIndex < curValidRecyleLenght) {
                foodInfo = recycleArray[curRecyleIndex];
                curRecyleIndex++;
                foodInfo.x = _x;
                foodInfo.y = _y;
                foodInfo.status = FoodInfo.STATUS_NORMAL;
                foodInfo.zorder = zorder;
            } else {
                foodInfo = new FoodInfo(_x, _y);
                foodInfo.type = FoodInfo.TYPE_WRECK;
                // New wreck items animate over 5 frames instead of the default 10.
                foodInfo.anim_frame_count = 5;
                foodInfo.zorder = zorder;
                foodInfos.add(foodInfo);
            }

            zorder++;
            // With zorderStep 3 the sequence is 1, 2, 3, 1: after 3, zorder becomes 4, 4 - 1 >= 3
            // holds, and it resets to 1.
            if (zorder - 1 >= zorderStep) {
                zorder = START_Z_ORDER;
            }

            startIndex -= step;
        }
    }

    public void drawSelf() {

        int count = foodInfos.size();
        refreshVertexArray(node.getVertexArray(count));
        node.refreshVertexBuffer();
        node.drawSelf(0.0f);
    }
}
