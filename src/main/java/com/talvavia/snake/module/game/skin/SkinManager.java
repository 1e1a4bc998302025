/*
 * Builds the fixed catalogue of snake skins from parallel static tables in which position i
 * describes skin index i, and exposes it through skinArray. The static initializer walks heads and
 * creates one SkinInfo per entry, so every other table must have at least as many entries as heads
 * or class loading fails with ArrayIndexOutOfBoundsException. Callers use 1-based skin ids:
 * getSkin and getRandomSkin convert between an id and a list index by subtracting or adding one,
 * and both ask ConfigManager.isSkinExist whether an id is available.
 */
package com.talvavia.snake.module.game.skin;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.config.ConfigManager;

import java.util.ArrayList;
import java.util.Random;

public class SkinManager {
    public static final int DEFAULT_TAIL_ID = R.drawable.skin_1_tail;
    /**
     * Order is by skin index, not by the number in the drawable name: index 0 uses skin_6_head and
     * index 5 uses skin_1_head, and bodies, tails and wrecks follow the same order.
     */
    private static int[] heads = { // 蛇的头部贴图
            R.drawable.skin_6_head,
            R.drawable.skin_7_head,
            R.drawable.skin_8_head,
            R.drawable.skin_9_head,
            R.drawable.skin_10_head,
            R.drawable.skin_1_head,
            R.drawable.skin_2_head,
            R.drawable.skin_3_head,
            R.drawable.skin_4_head,
            R.drawable.skin_5_head,
            R.drawable.skin_11_head,
            R.drawable.skin_12_head,
            R.drawable.skin_13_head,
            R.drawable.skin_14_head,
            R.drawable.skin_15_head,
            R.drawable.skin_16_head,
            R.drawable.skin_17_head,
            R.drawable.skin_18_head
    };
    /**
     * Inner arrays hold one to three body drawables, and their length becomes bodyTypeCount for
     * that skin.
     */
    private static int[][] bodies = { // 蛇的身体贴图
            {R.drawable.skin_6_body},
            {R.drawable.skin_7_body},
            {R.drawable.skin_8_body},
            {R.drawable.skin_9_body},
            {R.drawable.skin_10_body},
            {R.drawable.skin_1_body},
            {R.drawable.skin_2_body2, R.drawable.skin_2_body1},
            {R.drawable.skin_3_body},
            {R.drawable.skin_4_body2, R.drawable.skin_4_body1},
            {R.drawable.skin_5_body},
            {R.drawable.skin_11_body},
            {R.drawable.skin_12_body},
            {R.drawable.skin_13_body1,R.drawable.skin_13_body2},
            {R.drawable.skin_14_body1,R.drawable.skin_14_body2},
            {R.drawable.skin_15_body1,R.drawable.skin_15_body2},
            {R.drawable.skin_16_body},
            {R.drawable.skin_17_body1,R.drawable.skin_17_body2,R.drawable.skin_17_body3},
            {R.drawable.skin_18_body1,R.drawable.skin_18_body2}
    };
    /**
     * Every index uses skin_1_tail except index 7 (skin_3_tail) and index 9 (skin_5_tail).
     */
    private static int[] tails = { // 蛇的尾巴贴图
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_3_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_5_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
            R.drawable.skin_1_tail,
    };

    /**
     * Most entries reuse the skin's body drawables. Indexes 5, 9 and 11 have their own wreck
     * drawables.
     */
    private static int[][] wrecks = { // 蛇的尸体贴图
            {R.drawable.skin_6_body},
            {R.drawable.skin_7_body},
            {R.drawable.skin_8_body},
            {R.drawable.skin_9_body},
            {R.drawable.skin_10_body},
            {R.drawable.skin_1_wreck1, R.drawable.skin_1_wreck2},
            {R.drawable.skin_2_body1, R.drawable.skin_2_body2},
            {R.drawable.skin_3_body},
            {R.drawable.skin_4_body1, R.drawable.skin_4_body2},
            {R.drawable.skin_5_wreck},
            {R.drawable.skin_11_body},
            {R.drawable.skin_12_wreck},
            {R.drawable.skin_13_body1, R.drawable.skin_13_body2},
            {R.drawable.skin_14_body1, R.drawable.skin_14_body2},
            {R.drawable.skin_15_body1, R.drawable.skin_15_body2},
            {R.drawable.skin_16_body},
            {R.drawable.skin_17_body1, R.drawable.skin_17_body2, R.drawable.skin_17_body3},
            {R.drawable.skin_18_body1, R.drawable.skin_18_body2}
    };

    /**
     * Stored per skin through setDropId, one value for each index.
     */
    private static int[] drops = {
            6, 7, 3, 0, 9, 10, 10, 2, 0, 7, 0, 3, 5, 0, 0, 0, 4, 0
    };

    /**
     * RENDER_TAG_FILTER is set at indexes 5, 6, 9, 12, 13, 16 and 17. Every other index uses
     * RENDER_TAG_DEFAULT.
     */
    private static float[] renderTags = {
            SkinInfo.RENDER_TAG_DEFAULT, SkinInfo.RENDER_TAG_DEFAULT, SkinInfo.RENDER_TAG_DEFAULT,
            SkinInfo.RENDER_TAG_DEFAULT, SkinInfo.RENDER_TAG_DEFAULT, SkinInfo.RENDER_TAG_FILTER,
            SkinInfo.RENDER_TAG_FILTER, SkinInfo.RENDER_TAG_DEFAULT, SkinInfo.RENDER_TAG_DEFAULT,
            SkinInfo.RENDER_TAG_FILTER, SkinInfo.RENDER_TAG_DEFAULT, SkinInfo.RENDER_TAG_DEFAULT,
            SkinInfo.RENDER_TAG_FILTER, SkinInfo.RENDER_TAG_FILTER, SkinInfo.RENDER_TAG_DEFAULT,
            SkinInfo.RENDER_TAG_DEFAULT, SkinInfo.RENDER_TAG_FILTER, SkinInfo.RENDER_TAG_FILTER
    };

    /**
     * Filled once by the static initializer, so list position equals skin_id, which is one less
     * than the id callers pass to getSkin.
     */
    public static ArrayList<SkinInfo> skinArray = new ArrayList<SkinInfo>();

    private static Random random = new Random();

    /**
     * Each pair is (width, height) passed to setHeadRate; index 0, for example, gives 84/72 ≈
     * 1.167 for width and 1.0 for height.
     */
    private static float[][] headSizeRate = {
            {84f / 72f, 72f / 72f},
            {84f / 72f, 72f / 72f},
            {84f / 72f, 72f / 72f},
            {84f / 72f, 72f / 72f},
            {84f / 72f, 72f / 72f},
            {115f / 62.5f, 99f / 75f},
            {50f / 48, 54f / 48},
            {54f / 48, 80f / 48},
            {70f / 48, 56f / 48},
            {90f / 60, 1.36f},
            {70f / 60f, 90f / 60f},
            {70f / 60f, 82.5f / 60f},
            {70f / 60f, 87.5f / 60f},
            {70f / 60f, 87.5f / 60f},
            {70f / 60f, 85f / 60f},
            {70f / 60f, 80f / 60f},
            {70f / 60f, 60f / 60f},
            {70f / 60f, 87.5f / 60f},
    };

    private static float[] headOffsetRate = { // 蛇头的偏差位置
            0f, 0f, 0f, 0f, 0f, 0.32000005f, 0.125f, 0.6666666f, 0.16666663f, 0.36f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, -0.5f, 0f, -0.5f
    };

    /**
     * Only indexes 5, 7 and 9 have non-zero tail ratios; the rest pass {0, 0} to setTailRate.
     */
    private static float[][] tailSizeRate = { // 蛇尾的缩放比例
            {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {14f / 52f, 12f / 52f},
            {0, 0}, {21f / 72f, 36f / 72f}, {0, 0}, {70f / 65f, 0.68f},
            {0, 0}, {0, 0}, {0, 0}, {0, 0},
            {0, 0}, {0, 0}, {0, 0}, {0, 0},
    };

    static {
        // The loop runs over heads.length entries, and each entry also reads the same index from
        // the body, tail, wreck, size, offset, render-tag and drop tables.
        for (int i = 0, length = heads.length; i < length; i++) {
            SkinInfo skinInfo = new SkinInfo(i, heads[i], bodies[i], tails[i], wrecks[i]);
            skinInfo.setHeadRate(headSizeRate[i][0], headSizeRate[i][1]);
            skinInfo.setHeadOffset(headOffsetRate[i]);
            skinInfo.setTailRate(tailSizeRate[i][0], tailSizeRate[i][1]);
            skinInfo.setRenderTag(renderTags[i]);
            skinInfo.setDropId(drops[i]);
            skinArray.add(skinInfo);
        }
    }

    public static SkinInfo getRandomSkin() {
        // Draws random indexes until ConfigManager reports the 1-based id (index + 1) as existing,
        // so at least one listed skin must exist for this to return.
        int randomID = random.nextInt(skinArray.size());
        while (!ConfigManager.getInstance().isSkinExist(randomID + 1)) {
            randomID = random.nextInt(skinArray.size());
        }
        return skinArray.get(randomID);
    }

    public static SkinInfo getSkin(int skinId) {
        // Converts the 1-based id to an index, for example skinId 3 becomes index 2. An id
        // ConfigManager reports as missing falls back to index 0. The bounds check then also maps
        // index -1 (skinId 0) or any index of 18 or more to index 0.
        int id = skinId - 1;
        if (!ConfigManager.getInstance().isSkinExist(skinId)) { // 皮肤不存在, 则置成默认皮肤
            id = 0;
        }
        if (id < 0 || id >= skinArray.size()) { // 防止数组越界
            id = 0;
        }
        return skinArray.get(id);
    }
}
