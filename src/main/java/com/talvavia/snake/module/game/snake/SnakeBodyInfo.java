/*
 * Holds a snake's body as the ordered path of points its head has passed through, with the head at
 * index 0. Every PER_NODE_POINT_COUNT-th point is a body node, and bodyCount caps how long the
 * path may grow. move() pushes a new head point and trims the tail. getNodePoint() maps node
 * indices onto the path for drawing and grid insertion. Revive points are handed over by
 * addRevivePoints() and installed later by doRevive().
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

import java.util.ArrayList;

/**
 * 蛇身：蛇头走过的点，0号为蛇头，每PER_NODE_POINT_COUNT个点一个身体节点
 */
public class SnakeBodyInfo {
    // 节点半径（gl单位）
    public static final float NODE_R = CoordUtil.screenSize2GLSize(ScreenUtil.dip2px(8f));

    /**
     * Replaced wholesale by setPoints, so callers must not hold on to the old list.
     */
    public ArrayList<PointInfo> pointArray = new ArrayList<>();
    // 创建时蛇头的位置
    public float initX;
    public float initY;

    private int bodyCount;
    private ArrayList<PointInfo> revivePoints;
    private SnakeInfo snakeInfo;

    public SnakeBodyInfo(SnakeInfo snakeInfo) {
        this.snakeInfo = snakeInfo;
    }

    public PointInfo getHeadPoint() {
        return pointArray.get(0);
    }

    public int getBodyCount() {
        return bodyCount;
    }

    void setBodyCount(int count) {
        bodyCount = count;
    }

    // 第index个节点的位置，还没长出来的节点叠在尾部
    PointInfo getNodePoint(int index) {
        // Example with 4 points per node: node 3 reads point 12, but if only 10 points exist yet
        // it reads point 9, the current tail.
        return pointArray.get(Math.min(index * GameConfig.PER_NODE_POINT_COUNT, pointArray.size() - 1));
    }

    void setPoints(ArrayList<PointInfo> points) {
        pointArray = points;
        // Integer division drops a remainder: 22 points give 5 nodes, and the next move() trims
        // the list to 20 points.
        bodyCount = points.size() / GameConfig.PER_NODE_POINT_COUNT;
        initX = points.get(0).x;
        initY = points.get(0).y;
    }

    // 蛇头前进一步，去掉超出长度的尾部点
    void move(float dx, float dy) {
        PointInfo head = getHeadPoint();
        // The new head goes to the front, shifting every point; each step extends the path by one
        // point.
        pointArray.add(0, new PointInfo(head.x + dx, head.y + dy));
        // This loop is also how a shrink takes effect: after setBodyCount lowers the count, the
        // next move() drops the extra points.
        while (pointArray.size() > bodyCount * GameConfig.PER_NODE_POINT_COUNT) {
            pointArray.remove(pointArray.size() - 1);
        }
    }

    // 把活着的蛇的身体节点放进网格
    public void refreshMesh(MeshUtil meshUtil) {
        // Dead snakes are left out of the grid, so nothing can collide with them.
        if (!snakeInfo.snakeStatus.isAlive) {
            return;
        }
        for (int i = 0; i < bodyCount; i++) {
            meshUtil.addNode(getNodePoint(i), snakeInfo);
        }
    }

    // 后台线程算好的复活点，doRevive时使用
    public void addRevivePoints(ArrayList<PointInfo> points) {
        revivePoints = points;
    }

    /**
     * Must follow addRevivePoints with a non-null list; the stored points are used once and then
     * cleared.
     */
    public void doRevive() {
        setPoints(revivePoints);
        revivePoints = null;
    }
}
