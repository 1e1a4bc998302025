/*
 * Builds snakes and their initial bodies. The player snake starts at the origin with the skin
 * marked in use, plus a grace period of invulnerable frames. Ten AI snakes get random skins,
 * headings and lengths, and positions rejection-sampled away from the player's head. getBodyPoints
 * lays out a straight body behind the head, opposite the current direction, spaced one STEP apart,
 * so the first moves continue it smoothly.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.helper.config.ConfigManager;
import com.talvavia.snake.helper.config.SkinConfig;
import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.skin.SkinManager;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * 创建主角蛇、Ai蛇和蛇身的点
 */
public class SnakeFactory {
    private static final int AI_COUNT = 10;
    private static Random random = new Random();

    /**
     * 主角在地图中心，向右，皮肤用商店里正在使用的（没有时用默认皮肤），开始时有60帧无敌
     */
    public static SnakeInfo creatSnakeSelf(String name, int len) {
        // Skin 1 is the fallback when no configured skin is marked in use.
        SkinInfo skin = SkinManager.getSkin(1);
        // The loop does not stop early, so if several configs are in use the last one wins.
        for (SkinConfig config : ConfigManager.getInstance().getAllSkins()) {
            if (config.isSkinInUse()) {
                skin = SkinManager.getSkin(config.skin_id);
            }
        }
        SnakeInfo snake = new SnakeInfo(name, skin, false);
        // doMove decrements this once per live frame, so the grace period lasts 60 moves.
        snake.snakeStatus.superFrameCount = 60;
        // Direction is still 0 here, so the body extends along negative x and the snake faces
        // right.
        snake.bodyInfo.setPoints(getBodyPoints(snake, 0, 0, len));
        return snake;
    }

    /**
     * Ai蛇：随机皮肤、方向、长度，放在离主角蛇头较远、离边界较远的地方
     */
    public static ArrayList<SnakeInfo> createSnakes(SnakeInfo self) {
        ArrayList<SnakeInfo> list = new ArrayList<>();
        float margin = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(200f));
        // Random positions fall within [-w, w] and [-h, h], which keeps them at least margin
        // inside the right and top borders.
        float w = CollisionUtil.rightBorder - margin;
        float h = CollisionUtil.topBorder - margin;
        PointInfo selfHead = self.bodyInfo.getHeadPoint();
        for (int i = 0; i < AI_COUNT; i++) {
            SnakeInfo snake = new SnakeInfo("小蛇" + (i + 1), SkinManager.getRandomSkin(), true);
            // A random heading in [0, 2π); it is set before getBodyPoints so the body lines up
            // behind the head.
            snake.moveInfo.setDirection(random.nextFloat() * (float) Math.PI * 2);
            float x;
            float y;
            do {
                x = (random.nextFloat() * 2 - 1) * w;
                y = (random.nextFloat() * 2 - 1) * h;
            } while (Math.hypot(x - selfHead.x, y - selfHead.y) < margin);
            // Length is 5 plus 0 to 15, so 5 to 20 nodes.
            snake.bodyInfo.setPoints(getBodyPoints(snake, x, y, 5 + random.nextInt(16)));
            list.add(snake);
        }
        return list;
    }

    /**
     * 蛇头在(x, y)、沿蛇当前方向的反方向排开的len节身体的点
     */
    public static ArrayList<PointInfo> getBodyPoints(SnakeInfo snake, float x, float y, int len) {
        // Each point steps backward along the heading, so point i lies i * STEP behind the head.
        float dx = -(float) Math.cos(snake.moveInfo.direction) * SnakeMoveInfo.STEP;
        float dy = -(float) Math.sin(snake.moveInfo.direction) * SnakeMoveInfo.STEP;
        ArrayList<PointInfo> points = new ArrayList<>();
        // len nodes need len * PER_NODE_POINT_COUNT points, so setPoints derives bodyCount back as
        // exactly len.
        for (int i = 0, count = len * GameConfig.PER_NODE_POINT_COUNT; i < count; i++) {
            points.add(new PointInfo(x + dx * i, y + dy * i));
        }
        return points;
    }
}
