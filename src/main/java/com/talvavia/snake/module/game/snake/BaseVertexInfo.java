/*
 * Writes one textured quad as 18 floats into a vertex array from the given index: six vertices of
 * x, y, z forming two triangles that share a diagonal. x and y are multiplied by GameConfig.factor
 * and z is copied unchanged to every vertex, so the array must hold at least index + 18 floats.
 * updateVertexByDirection places the corners around an anchor rotated by an angle, while
 * updateVertexBySize builds an axis-aligned box of the given width and height centred on the
 * anchor.
 */
package com.talvavia.snake.module.game.snake;

public class BaseVertexInfo {
    /*
    根据anchor, dx, dy, angle计算顶点位置
    此接口主要用于矩形更新顶点位置
     */
    public static void updateVertexByDirection(float[] vertex, int index,
                                               float anchorX, float anchorY,
                                               float dx, float dy,
                                               float angle,
                                               float z) {
        float factor = GameConfig.factor;

        // Adding 3π/2 turns the angle by a further 270 degrees (the same as -90 degrees) before
        // the corner offsets are rotated.
        angle = (float) (angle + 3 * Math.PI / 2.0);

        // dAngle is the direction of the corner offset (dx, dy) and r is its length; dx = 3, dy =
        // 4 gives r = 5 and dAngle ≈ 0.927. With dx = 0 the float division gives infinity and atan
        // returns ±π/2, and dx = dy = 0 gives NaN.
        float dAngle = (float) Math.atan(dy / dx);
        float r = (float) Math.sqrt(dx * dx + dy * dy);
        // angle1 and angle2 mirror the corner direction about the vertical axis before rotation,
        // so the four corners are anchor ± d1 and anchor ± d2.
        float angle1 = dAngle + angle;
        float angle2 = (float) (Math.PI - dAngle + angle);

        float dHeadRect1x = (float) (r * Math.cos(angle1));
        float dHeadRect1y = (float) (r * Math.sin(angle1));
        float dHeadRect2x = (float) (r * Math.cos(angle2));
        float dHeadRect2y = (float) (r * Math.sin(angle2));

        float c0Ux;
        float c0Uy;
        float c3Ux;
        float c3Uy;

        // 计算对角的0号和3号顶点坐标
        c0Ux = (anchorX + dHeadRect2x) * factor;
        c0Uy = (anchorY + dHeadRect2y) * factor;
        c3Ux = (anchorX - dHeadRect2x) * factor;
        c3Uy = (anchorY - dHeadRect2y) * factor;
        // Vertex order is c0 (anchor + d2), anchor − d1, c3 (anchor − d2), then c3, anchor + d1,
        // c0, which gives two triangles sharing the c0–c3 diagonal.
        vertex[index] = c0Ux;
        vertex[index + 1] = c0Uy;
        vertex[index + 2] = z;
        vertex[index + 3] = (anchorX - dHeadRect1x) * factor;
        vertex[index + 4] = (anchorY - dHeadRect1y) * factor;
        vertex[index + 5] = z;
        vertex[index + 6] = c3Ux;
        vertex[index + 7] = c3Uy;
        vertex[index + 8] = z;
        vertex[index + 9] = c3Ux;
        vertex[index + 10] = c3Uy;
        vertex[index + 11] = z;
        vertex[index + 12] = (anchorX + dHeadRect1x) * factor;
        vertex[index + 13] = (anchorY + dHeadRect1y) * factor;
        vertex[index + 14] = z;
        vertex[index + 15] = c0Ux;
        vertex[index + 16] = c0Uy;
        vertex[index + 17] = z;
    }

    /*
    根据anchor, wrapWidth, wrapHeight计算顶点位置
    此接口主要用于节点相对于中点的位置更新顶点位置
     */
    public static void updateVertexBySize(float[] vertex, int index,
                                          float anchorX, float anchorY,
                                          float wrapWidth, float wrapHeight,
                                          float z) {

        // For example, wrapWidth 2 and wrapHeight 4 at anchor (1, 1) give c0 (0, 3), c1 (0, −1),
        // c2 (2, −1) and c3 (2, 3), each multiplied by factor.
        float halfWidth = wrapWidth / 2.0f;
        float halfHeight = wrapHeight / 2.0f;

        float factor = GameConfig.factor;

        float c0Ux;
        float c0Uy;
        float c1Ux;
        float c1Uy;
        float c2Ux;
        float c2Uy;
        float c3Ux;
        float c3Uy;

        c0Ux = (-halfWidth + anchorX) * factor;
        c0Uy = (halfHeight + anchorY) * factor;
        c1Ux = c0Ux;
        c1Uy = (-halfHeight + anchorY) * factor;
        c2Ux = (halfWidth + anchorX) * factor;
        c2Uy = c1Uy;
        c3Ux = c2Ux;
        c3Uy = c0Uy;

        // Triangles are c0, c1, c2 and c2, c3, c0: top-left, bottom-left, bottom-right, then
        // bottom-right, top-right, top-left, sharing the c0–c2 diagonal.
        vertex[index] = c0Ux;
        vertex[index + 1] = c0Uy;
        vertex[index + 2] = z;
        vertex[index + 3] = c1Ux;
        vertex[index + 4] = c1Uy;
        vertex[index + 5] = z;
        vertex[index + 6] = c2Ux;
        vertex[index + 7] = c2Uy;
        vertex[index + 8] = z;
        vertex[index + 9] = c2Ux;
        vertex[index + 10] = c2Uy;
        vertex[index + 11] = z;
        vertex[index + 12] = c3Ux;
        vertex[index + 13] = c3Uy;
        vertex[index + 14] = z;
        vertex[index + 15] = c0Ux;
        vertex[index + 16] = c0Uy;
        vertex[index + 17] = z;
    }
}
