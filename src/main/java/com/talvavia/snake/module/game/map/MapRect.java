/*
 * Draws the playing field as one solid-coloured quad that spans the map borders from
 * CollisionUtil. Anything outside it shows the GL clear colour.
 */
package com.talvavia.snake.module.game.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.snake.BaseVertexInfo;
import com.talvavia.snake.module.game.snake.CollisionUtil;

/**
 * 地图：边界内的一块底色，边界外是清屏色
 */
public class MapRect {
    private MultiNode node;

    public MapRect(Context context) {
        // A 2x2 single-colour bitmap is enough, because linear filtering over one colour gives
        // that colour at every texture coordinate.
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.parseColor("#FF1F2B3A"));
        node = new MultiNode(1);
        node.initTextures(new Object[]{bitmap});
        // Width and height are the full border-to-border sizes taken from CollisionUtil's static
        // borders. Because it creates a MultiNode, construction needs the GL context.
        BaseVertexInfo.updateVertexBySize(node.getVertexArray(1), 0, 0, 0,
                CollisionUtil.rightBorder - CollisionUtil.leftBorder,
                CollisionUtil.topBorder - CollisionUtil.bottomBorder, 1);
        node.refreshVertexBuffer();
    }

    public void drawSelf() {
        node.drawSelf(0.0f);
    }
}
