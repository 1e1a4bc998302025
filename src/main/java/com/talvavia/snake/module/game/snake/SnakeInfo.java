/*
 * One snake: skin, body path, movement, status and its sprite batch. Each frame, doMove() counts
 * down invulnerability, lets an AI steer, turns, and advances the body speedRate steps. While
 * boosted it also trades body length for food dropped at the tail. drawSelf() then writes tail,
 * body, head and name quads into one vertex array and draws them in a single call with the skin's
 * render tag. Dead snakes neither move nor draw.
 */
package com.talvavia.snake.module.game.snake;

import android.graphics.Bitmap;

import com.talvavia.snake.module.game.food.FoodFactory;
import com.talvavia.snake.module.game.main.MultiNode;
import com.talvavia.snake.module.game.skin.SkinInfo;
import com.talvavia.snake.module.game.util.CoordUtil;

import java.util.Random;

/**
 * 一条蛇：皮肤、身体、移动和状态
 */
public class SnakeInfo {
    // 加速时每隔多少帧消耗一节身体
    private static final int SPEED_COST_FRAMES = 20;
    // 长度不超过它时不能加速
    private static final int MIN_SPEED_LENGTH = 3;
    private static Random random = new Random();

    public String name;
    public SkinInfo skinInfo;
    /**
     * Passing this lets the body check the owning snake's alive state when filling the grid.
     */
    public SnakeBodyInfo bodyInfo = new SnakeBodyInfo(this);
    public SnakeMoveInfo moveInfo = new SnakeMoveInfo();
    public SnakeStatus snakeStatus = new SnakeStatus();
    public boolean isSnakeAi;
    // 上次报告的长度
    int lastLength;

    private MultiNode node;
    private float nickW;
    private float nickH;
    private int speedFrameCount;
    private int aiFrameCount;

    public SnakeInfo(String name, SkinInfo skinInfo, boolean isSnakeAi) {
        this.name = name;
        this.skinInfo = skinInfo;
        this.isSnakeAi = isSnakeAi;
        // Element 0 of the texture array is the name label bitmap; its pixel size is converted to
        // GL units so the label can be sized beside the head.
        Object[] textures = skinInfo.getSkinTextures(name);
        Bitmap nick = (Bitmap) textures[0];
        nickW = CoordUtil.screenSize2GLSize(nick.getWidth());
        nickH = CoordUtil.screenSize2GLSize(nick.getHeight());
        node = new MultiNode(50);
        node.initTextures(textures);
    }

    public int getLength() {
        return bodyInfo.getBodyCount();
    }

    public void speedUp() {
        // Boost is refused while the length is 3 or less, matching the cut-off at which doMove
        // ends a boost.
        if (getLength() > MIN_SPEED_LENGTH) {
            snakeStatus.speedRate = 2;
        }
    }

    public void doDie() {
        snakeStatus.isAlive = false;
        // Dropping speed back to 1 stops the boost cost from being charged after death.
        snakeStatus.speedDown();
        // 镜头不再跟随
        moveInfo.dx = 0;
        moveInfo.dy = 0;
    }

    /**
     * 转向并前进speedRate步；加速时每SPEED_COST_FRAMES帧在尾部掉落一个皮肤的drop_id食物并减一节
     */
    public void doMove(FoodFactory foodFactory) {
        if (!snakeStatus.isAlive) {
            return;
        }
        // Counted down only while alive, so invulnerability does not drain while dead.
        if (snakeStatus.superFrameCount > 0) {
            snakeStatus.superFrameCount--;
        }
        if (isSnakeAi) {
            // steer() only sets a target; turn() then limits how far the heading actually moves
            // this frame.
            steer();
        }
        moveInfo.turn();
        // At speedRate 2 the body advances two steps, and so gains two points, per frame.
        for (int i = 0; i < snakeStatus.speedRate; i++) {
            bodyInfo.move(moveInfo.dx, moveInfo.dy);
        }
        // speedFrameCount only advances while boosted. Example: length 5 boosting for 40 frames
        // sheds one node at frame 20 and another at frame 40, reaching 3, which ends the boost.
        if (snakeStatus.speedRate > 1 && ++speedFrameCount >= SPEED_COST_FRAMES) {
            speedFrameCount = 0;
            // The tail is read before the count drops, so the food appears where the lost node
            // was.
            PointInfo tail = bodyInfo.getNodePoint(getLength() - 1);
            foodFactory.addFood(tail.x, tail.y, skinInfo.drop_id);
            // Only the count changes here; the surplus points are trimmed on the next move().
            bodyInfo.setBodyCount(getLength() - 1);
            if (getLength() <= MIN_SPEED_LENGTH) {
                snakeStatus.speedDown();
            }
        }
    }

    // Ai转向：靠近边界时转向地图中心，否则隔一段时间随机换个方向
    private void steer() {
        PointInfo head = bodyInfo.getHeadPoint();
        // Border zone is ten node radii wide.
        float margin = SnakeBodyInfo.NODE_R * 10;
        if (head.x < CollisionUtil.leftBorder + margin || head.x > CollisionUtil.rightBorder - margin
                || head.y > CollisionUtil.topBorder - margin || head.y < CollisionUtil.bottomBorder + margin) {
            // atan2 of the negated head position points from the head toward the origin (0, 0).
            moveInfo.setTargetDirection((float) Math.atan2(-head.y, -head.x));
        } else if (--aiFrameCount <= 0) {
            // The next random turn comes after 30 to 89 frames.
            aiFrameCount = 30 + random.nextInt(60);
            // The new target is within ±π/2 of the current heading.
            moveInfo.setTargetDirection(moveInfo.direction + (random.nextFloat() - 0.5f) * (float) Math.PI);
        }
    }

    /**
     * 顶点按绘制先后排列：尾巴、身体（从尾到头）、蛇头、名字，z决定贴图
     */
    public void drawSelf() {
        if (!snakeStatus.isAlive) {
            return;
        }
        int count = getLength();
        // A skin with tailRateW 0 has no tail quad.
        boolean hasTail = skinInfo.tailRateW > 0;
        // Quads are one per body node except node 0, plus the head and the name, which is count +
        // 1; a tail adds one more.
        float[] vertex = node.getVertexArray(count + (hasTail ? 2 : 1));
        float r = SnakeBodyInfo.NODE_R;
        int index = 0;
        if (hasTail) {
            // For a one-node snake prev equals tail, atan2(0, 0) gives 0, and the tail points
            // along +x.
            PointInfo tail = bodyInfo.getNodePoint(count - 1);
            PointInfo prev = bodyInfo.getNodePoint(Math.max(count - 2, 0));
            float angle = (float) Math.atan2(tail.y - prev.y, tail.x - prev.x);
            // The tail quad is pushed one radius past the last node, continuing the line from the
            // previous node.
            BaseVertexInfo.updateVertexByDirection(vertex, index, tail.x + (float) Math.cos(angle) * r,
                    tail.y + (float) Math.sin(angle) * r, r * skinInfo.tailRateW, r * skinInfo.tailRateH,
                    angle, SkinInfo.Z_ORDER_TAIL);
            // Each quad occupies 18 floats of the vertex array.
            index += 18;
        }
        // Nodes are written from the tail forward, leaving node 0 out; the head quad is drawn in
        // its place.
        for (int i = count - 1; i > 0; i--) {
            PointInfo p = bodyInfo.getNodePoint(i);
            BaseVertexInfo.updateVertexBySize(vertex, index, p.x, p.y, r * 2, r * 2,
                    SkinInfo.bodyZIndexArray[i % skinInfo.bodyTypeCount]);
            index += 18;
        }
        PointInfo head = bodyInfo.getHeadPoint();
        float angle = moveInfo.direction;
        // The head sprite is shifted headOffset radii forward along the heading.
        float offset = r * skinInfo.headOffset;
        BaseVertexInfo.updateVertexByDirection(vertex, index, head.x + (float) Math.cos(angle) * offset,
                head.y + (float) Math.sin(angle) * offset, r * skinInfo.headRateW, r * skinInfo.headRateH,
                angle, SkinInfo.Z_ORDER_HEAD);
        index += 18;
        // The name sits above the head, two radii up plus half the label height, so its bottom
        // edge clears the head.
        BaseVertexInfo.updateVertexBySize(vertex, index, head.x, head.y + r * 2 + nickH / 2, nickW, nickH,
                SkinInfo.Z_ORDER_NAME);
        node.refreshVertexBuffer();
        node.drawSelf(skinInfo.render_tag);
    }
}
