/*
 * Holds one mutable point as a pair of float coordinates, x and y.
 */
package com.talvavia.snake.module.game.snake;

/**
 * 一个gl坐标点
 */
public class PointInfo {
    public float x;
    public float y;

    public PointInfo(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
