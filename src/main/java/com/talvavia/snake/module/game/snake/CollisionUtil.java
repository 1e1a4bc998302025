/*
 * Runs the per-snake collision step. It uses the map borders, a mesh grid that indexes food and
 * body nodes by cell, and a callback into the game view. For a live snake it eats nearby normal
 * food, finds any other live snake's body it touches, and reports a length change. Unless
 * invincible, it kills the snake on leaving the map or touching another body, turns the body into
 * wrecks, credits the killer and reports the outcome.
 */
package com.talvavia.snake.module.game.snake;

import com.talvavia.snake.module.game.SnakeSurfaceView;
import com.talvavia.snake.module.game.food.FoodInfo;
import com.talvavia.snake.module.game.food.WreckFactory;
import com.talvavia.snake.module.game.util.CoordUtil;
import com.talvavia.snake.module.game.util.ScreenUtil;

/**
 * 碰撞检测：蛇头吃食物和残骸；蛇头出界或碰到别的蛇的身体就死亡
 */
public class CollisionUtil {
    // 地图边界（gl单位），y向上增大
    public static float rightBorder = CoordUtil.screenSize2GLSize(ScreenUtil.getScreenWidth() * GameConfig.MAP_WIDTH / 2f);
    /**
     * The map is centred on the origin, so each left or bottom border is the negative of the
     * opposite one.
     */
    public static float leftBorder = -rightBorder;
    public static float topBorder = CoordUtil.screenSize2GLSize(ScreenUtil.getScreenHeight() * GameConfig.MAP_HEIGHT / 2f);
    public static float bottomBorder = -topBorder;

    // 蛇头吃到食物、碰到身体的距离
    private static final float EAT_DIS = SnakeBodyInfo.NODE_R * 2;
    /**
     * Both distances equal two node radii: two circles of radius r touch when their centres are 2r
     * apart. The strict < test below needs the centres to be closer than that.
     */
    private static final float HIT_DIS = SnakeBodyInfo.NODE_R * 2;

    private MeshUtil meshUtil;
    private WreckFactory wreckFactory;
    private SnakeSurfaceView.GameStatusCallback callback;

    public CollisionUtil(MeshUtil meshUtil, WreckFactory wreckFactory, SnakeSurfaceView.GameStatusCallback callback) {
        this.meshUtil = meshUtil;
        this.wreckFactory = wreckFactory;
        this.callback = callback;
    }

    /**
     * 检查蛇头周围3x3个网格。吃到的食物飞向蛇头，每个长一节；长度变化就报告。
     * 无敌帧内不会死亡。死亡时身体变成残骸，凶手击杀数加一。
     */
    public void detectionSnake(SnakeInfo snake) {
        // Dead snakes are skipped entirely, so a snake can die and drop wrecks only once.
        if (!snake.snakeStatus.isAlive) {
            return;
        }
        PointInfo head = snake.bodyInfo.getHeadPoint();
        SnakeInfo killer = null;
        // Scans the head's mesh cell and its eight neighbours, offset by one UNIT each way, so
        // items near a cell edge are not missed.
        for (int i = -1; i <= 1; i++) {
            for (int j = -1; j <= 1; j++) {
                MeshUtil.Mesh mesh = meshUtil.getMesh(MeshUtil.getMeshNum(head.x + i * MeshUtil.UNIT, head.y + j * MeshUtil.UNIT));
                for (FoodInfo food : mesh.foods) {
                    // isNormal skips food already flying toward a snake, so the same food cannot
                    // be counted twice while it animates.
                    if (food.isNormal() && Math.hypot(food.x - head.x, food.y - head.y) < EAT_DIS) {
                        food.setEndXY(head.x, head.y);
                        food.status = FoodInfo.STATUS_ANIMING;
                        // Grows by one body node per food eaten in this pass; eating 3 foods adds
                        // 3 nodes.
                        snake.bodyInfo.setBodyCount(snake.getLength() + 1);
                    }
                }
                // mesh.nodes and mesh.snakes are read as parallel lists: the node at index k
                // belongs to the snake at index k.
                for (int k = 0, size = mesh.nodes.size(); k < size; k++) {
                    SnakeInfo other = mesh.snakes.get(k);
                    PointInfo p = mesh.nodes.get(k);
                    // Dead snakes and this snake's own nodes are ignored. If several bodies are
                    // hit, the last one scanned is the killer.
                    if (other != snake && other.snakeStatus.isAlive && Math.hypot(p.x - head.x, p.y - head.y) < HIT_DIS) {
                        killer = other;
                    }
                }
            }
        }
        // Reports at most once per call, and only when the length differs from the one last
        // reported.
        if (snake.getLength() != snake.lastLength) {
            snake.lastLength = snake.getLength();
            callback.onSnakeLengthChange(snake);
        }
        // While superFrameCount is above 0 the snake still eats, but neither border nor body
        // contact can kill it.
        if (snake.snakeStatus.superFrameCount > 0) {
            return;
        }
        // Touching a border exactly does not kill; the head must be strictly beyond it.
        boolean out = head.x < leftBorder || head.x > rightBorder || head.y > topBorder || head.y < bottomBorder;
        if (!out && killer == null) {
            return;
        }
        // doDie runs before addWrecks, then the wrecks are built from the dying snake's body.
        snake.doDie();
        wreckFactory.addWrecks(snake);
        // A border death has no killer, so no kill is credited.
        if (killer != null) {
            killer.snakeStatus.killNum++;
            // onKillAi fires only when the killer is the player's snake.
            if (!killer.isSnakeAi) {
                callback.onKillAi();
            }
        }
        // The game ends only when the dying snake is the player's; an AI death ends only that AI
        // snake.
        if (!snake.isSnakeAi) {
            callback.onGameOver();
        }
    }
}
