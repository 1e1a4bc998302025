/*
 * Static game-wide settings: a vertex scale factor, the map size in screen multiples, and how many
 * path points make up one body node.
 */
package com.talvavia.snake.module.game.snake;

/**
 * 游戏全局配置
 */
public class GameConfig {
    // UI屏幕比例（顶点坐标的缩放）
    public static float factor = 1;
    // 地图宽高（屏幕宽高的倍数）
    public static final int MAP_WIDTH = 3;
    public static final int MAP_HEIGHT = 5;
    // 相邻两个身体节点之间的路径点数
    public static final int PER_NODE_POINT_COUNT = 4;
}
