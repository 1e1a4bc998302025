/*
 * Keeps one shared set of static matrices for projection, camera and the current object's
 * transform. setProjectOrtho and setCamera must be called before getFinalMatrix, and initStack
 * resets the object transform to identity. getFinalMatrix combines projection × view × model.
 */
package com.talvavia.snake.module.game.util;

import android.opengl.Matrix;

/**
 * 投影、相机和变换矩阵
 */
public class MatrixUtil {
    private static float[] mProjMatrix = new float[16];
    private static float[] mVMatrix = new float[16];
    // 当前物体的变换矩阵
    private static float[] currMatrix = new float[16];
    private static float[] mMVMatrix = new float[16];
    private static float[] mMVPMatrix = new float[16];

    public static void setCamera(float cx, float cy, float cz, float tx, float ty, float tz,
                                 float upx, float upy, float upz) {
        Matrix.setLookAtM(mVMatrix, 0, cx, cy, cz, tx, ty, tz, upx, upy, upz);
    }

    public static void setProjectOrtho(float left, float right, float bottom, float top, float near, float far) {
        Matrix.orthoM(mProjMatrix, 0, left, right, bottom, top, near, far);
    }

    public static void initStack() {
        // Drops any transform left from the previous object.
        Matrix.setIdentityM(currMatrix, 0);
    }

    // 投影 x 相机 x 变换
    public static float[] getFinalMatrix() {
        // The view is applied after the model transform: MV = V × M.
        Matrix.multiplyMM(mMVMatrix, 0, mVMatrix, 0, currMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mMVMatrix, 0);
        // The same array is returned every call, so the next call overwrites what the caller
        // holds.
        return mMVPMatrix;
    }
}
