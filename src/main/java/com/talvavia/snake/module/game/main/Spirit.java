/*
 * Simplifies MultiNode to one drawable resource texture with the "frag.sh" shader; drawSelf always
 * passes render tag 0.
 */
package com.talvavia.snake.module.game.main;

import android.content.Context;

/**
 * 一张贴图的一组矩形（不看z）
 */
public class Spirit extends MultiNode {

    public Spirit(Context context, int resId, int count) {
        super(count, "frag.sh");
        initTextures(new Object[]{resId});
    }

    public void drawSelf() {
        drawSelf(0.0f);
    }
}
