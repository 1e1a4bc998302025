/*
 * Holds one snake skin: its drawable ids for the head, tail, body pieces and wreck, plus per-skin
 * size ratios, head offset, drop id and render tag, set after construction through the setters.
 * getSkinTextures packs the nickname bitmap and the head, tail and body ids into one array in a
 * fixed slot order, and getWreckTextures does the same for the wreck ids. The static Z_ORDER
 * values give the name the smallest value, then head, tail and seven body layers.
 */
package com.talvavia.snake.module.game.skin;

import com.talvavia.snake.module.game.nick.NickConfig;

public class SkinInfo {
    public static final int Z_ORDER_NAME = 1; // 蛇头名字层次
    public static final int Z_ORDER_HEAD = 2; // 蛇头层次
    public static final int Z_ORDER_TAIL = 3; // 蛇尾层次
    public static final int Z_ORDER_BODY0 = 4; // 蛇身层次
    public static final int Z_ORDER_BODY1 = 5; // 蛇身层次
    public static final int Z_ORDER_BODY2 = 6; // 蛇身层次
    public static final int Z_ORDER_BODY3 = 7; // 蛇身层次
    public static final int Z_ORDER_BODY4 = 8; // 蛇身层次
    public static final int Z_ORDER_BODY5 = 9; // 蛇身层次
    public static final int Z_ORDER_BODY6 = 10; // 蛇身层次

    /**
     * Holds the seven body layer values 4 to 10 in order, so position i gives the layer value for
     * body layer i.
     */
    public static int[] bodyZIndexArray = {Z_ORDER_BODY0, Z_ORDER_BODY1, Z_ORDER_BODY2, Z_ORDER_BODY3,
            Z_ORDER_BODY4, Z_ORDER_BODY5, Z_ORDER_BODY6};

    public static final float RENDER_TAG_DEFAULT = 0.0f;
    public static final float RENDER_TAG_FILTER = 1.0f;

    public int skin_id;
    public int head_id;
    public int[] body_ids;
    public int bodyTypeCount;
    public int tail_id;
    public int[] wreck_ids;
    public int drop_id;
    public float headRateW;
    public float headRateH;
    public float headOffset;
    public float tailRateW;
    public float tailRateH;
    /**
     * Stays RENDER_TAG_DEFAULT (0.0f) unless setRenderTag assigns another value such as
     * RENDER_TAG_FILTER (1.0f).
     */
    public float render_tag = RENDER_TAG_DEFAULT;

    public SkinInfo(int skin_id, int head_id, int[] body_ids, int tail_id, int[] wreck_ids) {
        this.skin_id = skin_id;
        this.head_id = head_id;
        this.body_ids = body_ids;
        this.tail_id = tail_id;
        this.wreck_ids = wreck_ids;
        // The body_ids array reference is stored as passed, and bodyTypeCount is fixed at its
        // length here, so a null body_ids throws NullPointerException and later changes to the
        // array's length cannot occur.
        this.bodyTypeCount = body_ids.length;
    }

    public Object[] getSkinTextures(String nickName) {
        // Slot layout is 0 = nickname bitmap, 1 = head id, 2 = tail id, 3 onward = body ids; a
        // skin with two body ids yields an array of length 5 with bodies in slots 3 and 4.
        Object[] result = new Object[bodyTypeCount + 3];
        result[0] = NickConfig.getBitmapByString(nickName);
        result[1] = head_id;
        result[2] = tail_id;
        for (int i = 0; i < bodyTypeCount; i++) {
            result[i + 3] = body_ids[i];
        }
        return result;
    }

    public Object[] getWreckTextures() {
        // Each int id is autoboxed into an Integer slot; an empty wreck_ids gives an empty array.
        Object[] result = new Object[wreck_ids.length];
        for (int i = 0; i < wreck_ids.length; i++) {
            result[i] = wreck_ids[i];
        }
        return result;
    }

    public void setDropId(int drop_id) {
        this.drop_id = drop_id;
    }

    public void setHeadRate(float headRateW, float headRateH) {
        this.headRateW = headRateW;
        this.headRateH = headRateH;
    }

    public void setHeadOffset(float headOffset) {
        this.headOffset = headOffset;
    }

    public void setTailRate(float tailRateW, float tailRateH) {
        this.tailRateW = tailRateW;
        this.tailRateH = tailRateH;
    }

    public void setRenderTag(float render_tag) {
        this.render_tag = render_tag;
    }
}
