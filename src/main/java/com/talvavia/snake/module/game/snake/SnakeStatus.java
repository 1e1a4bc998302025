/*
 * Per-snake mutable state for life, revival, invulnerability, kills and speed, read and changed by
 * the snake's move, death and boost logic.
 */
package com.talvavia.snake.module.game.snake;

/**
 * 蛇的状态
 */
public class SnakeStatus {
    public boolean isAlive = true;
    // 复活点已由后台线程准备好（volatile: 复活点先于它写入）
    public volatile boolean needRevive;
    // 复活任务已提交
    public boolean isReviving;
    // 死亡后等待的帧数
    public int reviveFrameCount;
    // 剩余的无敌帧数
    public int superFrameCount;
    // 击杀数
    public int killNum;
    // 速度倍率：每帧前进的步数
    public int speedRate = 1;

    /**
     * Ends any boost by restoring one step per frame.
     */
    public void speedDown() {
        speedRate = 1;
    }
}
