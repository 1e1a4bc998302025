/*
 * Keeps the list of AI snakes built by SnakeFactory for the player's snake and drives their
 * per-frame cycle. checkAiAliveStatus counts frames for each dead AI snake and, after 100 frames,
 * submits a revive job to a single-thread executor. That job picks a spawn point away from the
 * player's head and the borders, adds revive points to the snake's body and sets needRevive, and a
 * later checkAiAliveStatus pass sees needRevive and brings the snake back to life. detAis runs
 * collision detection on every AI snake, and doMoveAndDraw moves, draws and re-meshes only the
 * living ones.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.food.FoodFactory;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AiManager {
    public ArrayList<SnakeInfo> snakeAis = new ArrayList<>();
    private ExecutorService executor;
    private Random random;
    private ReviveMeshUtil reviveMeshUtil;

    public AiManager(SnakeInfo self) {
        // A single-thread executor runs revive jobs one after another off the caller's thread, so
        // only one job at a time uses the shared reviveMeshUtil.
        executor = Executors.newSingleThreadExecutor();
        random = new Random();
        snakeAis.addAll(SnakeFactory.createSnakes(self));
    }

    // 复活 ai
    private void doAliveAi(final SnakeInfo snake, SnakeInfo self) {
        if (reviveMeshUtil == null) {
            reviveMeshUtil = new ReviveMeshUtil();
        }
        // The player's head position and a copy of the point list are captured now, so the
        // background job works from this frame's snapshot rather than the live list.
        final float selfX = self.bodyInfo.getHeadPoint().x;
        final float selfY = self.bodyInfo.getHeadPoint().y;
        final ArrayList<PointInfo> selfPoints = new ArrayList<>();
        selfPoints.addAll(self.bodyInfo.pointArray);
        executor.submit(new Runnable() {
            float x, y;
            int count = 0;
            // Spawn points are rejected if they are within 100dip of the player's head, or within
            // 200 screen pixels of it vertically, both converted to GL units.
            float warnDis = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(100f)); // 警告距离
            float warnY = CoordUtil.screenSize2GLSize(200f); // 警告距离

            @Override
            public void run() {
                // The mesh is rebuilt from the snapshot of the player's body before choosing a
                // cell, so the cell choice reflects the player's current position.
                reviveMeshUtil.reset();
                reviveMeshUtil.refreshMeshInfo(selfPoints);
                getRandomXY();
                // If the first search used up all 1000 attempts, one more full search is made; its
                // result is used whether or not it passed.
                if (count >= 1000) { // 如果超过1000次，就重新分配一次
                    getRandomXY();
                }
                ArrayList<PointInfo> reviveBodyPoints = SnakeFactory.getBodyPoints(snake, x, y, getRandomBodyLen());
                snake.bodyInfo.addRevivePoints(reviveBodyPoints);
                // Set only after the revive points are added; checkAiAliveStatus waits for this
                // flag before making the snake alive.
                snake.snakeStatus.needRevive = true;
            }

            // 随机复活点：远离玩家蛇头、与玩家蛇头的y轴距离足够且不靠近边界，最多尝试1000次
            private void getRandomXY() {
                int type = random.nextInt(5);
                // A random type from 0 to 4 picks a mesh cell through getMinSelfBodyMeshNum, and
                // the point is drawn inside that cell: x grows right from startX and y grows
                // downward from startY.
                int num = reviveMeshUtil.getMinSelfBodyMeshNum(type);
                float startX = ReviveMeshUtil.getMeshStartX(num);
                float startY = ReviveMeshUtil.getMeshStartY(num);
                // Cell sizes are scaled to thousandths for nextInt, so a unitx of 0.5 gives dx =
                // 500 and an x offset from 0 to 0.499; a cell size below 0.001 would make
                // nextInt(0) throw IllegalArgumentException.
                int dx = (int) (ReviveMeshUtil.unitx * 1000);
                int dy = (int) (ReviveMeshUtil.unity * 1000);
                x = startX + random.nextInt(dx) * 1.0f / 1000;
                y = startY - random.nextInt(dy) * 1.0f / 1000;
                float topBorder = CollisionUtil.topBorder;
                float rightBorder = CollisionUtil.rightBorder;
                float bottomBorder = CollisionUtil.bottomBorder;
                count = 0;
                float distance = (float) Math.sqrt((selfX - x) * (selfX - x) + (selfY - y) * (selfY - y));
                // Resamples until the point is far enough from the head, far enough in y and clear
                // of the borders, giving up after 1000 tries and keeping the last point.
                while (count < 1000 && (distance < warnDis || Math.abs(y - selfY) < warnY || nearBorder(CollisionUtil.leftBorder, rightBorder, topBorder, bottomBorder))) {
                    x = startX + random.nextInt(dx) * 1.0f / 1000;
                    y = startY - random.nextInt(dy) * 1.0f / 1000;
                    distance = (float) Math.sqrt((selfX - x) * (selfX - x) + (selfY - y) * (selfY - y));
                    count++;
                }
            }

            private boolean nearBorder(float leftBorder, float rightBorder, float topBorder, float bottomBorder) {
                float border = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(50f));
                // The top border has the larger y value, so the margin is subtracted from top and
                // right and added to bottom and left; the margin is 50dip in GL units.
                if (x < leftBorder + border || x > rightBorder - border || y > topBorder - border || y < bottomBorder + border) {
                    return true;
                }
                return false;
            }
        });
    }

    // 获取复活ai的身体的节点数
    private int getRandomBodyLen() {
        // The type is always 1 or 2, so the length is 10 to 20 points (type 1) or exactly 5 (type
        // 2).
        int type = random.nextInt(2) + 1;
        if (type == 0) {
            return random.nextInt(21) + 30;
        } else if (type == 1) {
            return random.nextInt(11) + 10;
        } else {
            return 5;
        }
    }

    // 检测ai的状态
    public void checkAiAliveStatus(SnakeInfo self) {
        int size = snakeAis.size();
        for (int i = 0; i < size; i++) {
            SnakeInfo snakeInfo = snakeAis.get(i);
            SnakeStatus snakeStatus = snakeInfo.snakeStatus;
            if (!snakeStatus.isAlive) {
                if (!snakeStatus.needRevive) {
                    // A dead snake waits 100 frames; isReviving then blocks further submissions
                    // until the job sets needRevive.
                    if (snakeStatus.reviveFrameCount < 100) {
                        snakeStatus.reviveFrameCount++;
                    } else if (!snakeStatus.isReviving) {
                        snakeStatus.isReviving = true;
                        doAliveAi(snakeInfo, self);
                    }
                } else {
                    // Clears every revive flag and the frame counter so the next death starts a
                    // fresh cycle, and gives the snake a superFrameCount of 60.
                    snakeStatus.isAlive = true;
                    snakeStatus.needRevive = false;
                    snakeStatus.isReviving = false;
                    snakeStatus.reviveFrameCount = 0;
                    snakeStatus.superFrameCount = 60;
                    snakeInfo.bodyInfo.doRevive();
                }
            }
        }
    }

    // 检测ai
    public void detAis(CollisionUtil collisionUtil) {
        for (SnakeInfo snake : snakeAis) {
            collisionUtil.detectionSnake(snake);
        }
    }

    // Ai的移动、绘制
    public void doMoveAndDraw(MeshUtil meshUtil, FoodFactory foodManager) {
        for (SnakeInfo snake : snakeAis) {
            // Dead snakes are skipped, so they are neither moved, drawn nor added to the mesh
            // until revived.
            if (snake.snakeStatus.isAlive) {
                snake.doMove(foodManager);
                snake.drawSelf();
                snake.bodyInfo.refreshMesh(meshUtil);
            }
        }
    }

    // 重置Ai
    public void resetAis(SnakeInfo self) {
        // Replaces every AI snake with a fresh set built for the given player snake.
        snakeAis.clear();
        snakeAis.addAll(SnakeFactory.createSnakes(self));
    }
}
