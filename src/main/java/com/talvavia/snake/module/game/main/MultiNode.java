/*
 * Draws a batch of textured quads in one draw call with a shader program built from asset files.
 * Callers obtain the float array from getVertexArray, write 18 floats per quad (six vertices of x,
 * y and z), call refreshVertexBuffer to copy them into the direct buffer, and then call drawSelf
 * each frame. Texture coordinates are the same for every quad, so they are filled once whenever
 * the buffers grow. The count given to the most recent getVertexArray call decides how many quads
 * refreshVertexBuffer copies and drawSelf draws.
 */
package com.talvavia.snake.module.game.main;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.talvavia.snake.base.SkApplication;
import com.talvavia.snake.module.game.util.MatrixUtil;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Scanner;

/**
 * 一组带贴图的矩形，每个矩形6个顶点(x, y, z)。z选贴图：z = 贴图下标 + 1，最多6张贴图。
 * 在gl线程中创建和绘制。
 */
public class MultiNode {
    private static final int MAX_TEXTURES = 6;
    // 每个矩形的纹理坐标：左上、左下、右下、右下、右上、左上
    private static final float[] QUAD_UV = {0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0, 0};
    /**
     * Caches shader source text by asset name for all instances. Each program still compiles its
     * own shader objects from that text.
     */
    private static HashMap<String, String> shaderSources = new HashMap<>();

    /**
     * Number of quads to copy and draw, set by the latest getVertexArray call.
     */
    private int count;
    private float[] vertexArray;
    private FloatBuffer vertexBuffer;
    private FloatBuffer texCoorBuffer;
    private int[] textureIds = new int[0];

    private int program;
    private int maPositionHandle;
    private int maTexCoorHandle;
    private int muMVPMatrixHandle;
    private int muRenderTagHandle;
    /**
     * Sampler locations sTexture0 to sTexture5; texture i is bound to unit i and sampler i in
     * drawSelf.
     */
    private int[] muTextureHandles = new int[MAX_TEXTURES];

    public MultiNode(int count) {
        this(count, "frag_multi.sh");
    }

    /**
     * Runs GL calls, so it must be called with the GL context current. The fragment shader file
     * decides how z and renderTag are used.
     */
    MultiNode(int count, String fragShader) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, "vertex.sh"));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragShader));
        GLES20.glLinkProgram(program);
        maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        maTexCoorHandle = GLES20.glGetAttribLocation(program, "aTexCoor");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        muRenderTagHandle = GLES20.glGetUniformLocation(program, "uRenderTag");
        for (int i = 0; i < MAX_TEXTURES; i++) {
            muTextureHandles[i] = GLES20.glGetUniformLocation(program, "sTexture" + i);
        }
        // Allocates the buffers for the first count quads before any caller writes vertices.
        getVertexArray(count);
    }

    private static int loadShader(int type, String name) {
        // Only the first load of each name reads assets; a missing asset throws a RuntimeException
        // that wraps the cause.
        String source = shaderSources.get(name);
        if (source == null) {
            try (InputStream in = SkApplication.getInstance().getAssets().open("shader/" + name)) {
                source = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            shaderSources.put(name, source);
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * 贴图：Bitmap或drawable资源id(Integer)，按下标对应z = 下标 + 1
     */
    public void initTextures(Object[] textures) {
        Resources res = SkApplication.getInstance().getResources();
        // Replaces the previous id array; entries beyond MAX_TEXTURES would have no sampler
        // location to bind in drawSelf.
        textureIds = new int[textures.length];
        GLES20.glGenTextures(textures.length, textureIds, 0);
        for (int i = 0; i < textures.length; i++) {
            // Any entry that is not a Bitmap must be an Integer resource id, or the cast throws.
            Bitmap bitmap = textures[i] instanceof Bitmap ? (Bitmap) textures[i]
                    : BitmapFactory.decodeResource(res, (Integer) textures[i]);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Uploads the bitmap into the texture bound just above; the bitmap itself is not
            // recycled here.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    /**
     * 返回至少能放count个矩形（count * 18个float）的顶点数组，下次绘制count个矩形
     */
    public float[] getVertexArray(int count) {
        this.count = count;
        // Reuses the existing array whenever it already holds count quads, so shrinking never
        // reallocates.
        if (vertexArray == null || vertexArray.length < count * 18) {
            // 容量不够时至少翻倍（原有矩形数为 length / 18）
            int capacity = Math.max(count, vertexArray == null ? 0 : vertexArray.length / 9);
            vertexArray = new float[capacity * 18];
            // 18 floats of 4 bytes each per quad; texCoorBuffer below needs 12 floats per quad
            // (six vertices of u and v).
            vertexBuffer = ByteBuffer.allocateDirect(capacity * 18 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            texCoorBuffer = ByteBuffer.allocateDirect(capacity * 12 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Fills every quad slot with the same six texture coordinates, then rewinds so GL
            // reads from the start.
            for (int i = 0; i < capacity; i++) {
                texCoorBuffer.put(QUAD_UV);
            }
            texCoorBuffer.position(0);
        }
        return vertexArray;
    }

    public void refreshVertexBuffer() {
        vertexBuffer.position(0);
        // Copies only count * 18 floats. For 3 quads that is 54 floats. The second rewind leaves
        // the buffer at 0 for glVertexAttribPointer.
        vertexBuffer.put(vertexArray, 0, count * 18);
        vertexBuffer.position(0);
    }

    /**
     * renderTag为SkinInfo.RENDER_TAG_FILTER时丢弃半透明以下的像素
     */
    public void drawSelf(float renderTag) {
        // Nothing is drawn, and no GL state is touched, when no quads are set.
        if (count == 0) {
            return;
        }
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, MatrixUtil.getFinalMatrix(), 0);
        GLES20.glUniform1f(muRenderTagHandle, renderTag);
        // Stride is 12 bytes for 3 position floats and 8 bytes for 2 texture floats, matching how
        // both buffers are packed.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(maTexCoorHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoorBuffer);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTexCoorHandle);
        // Binds every texture on every draw, because another node may have changed the units in
        // between.
        for (int i = 0; i < textureIds.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
            GLES20.glUniform1i(muTextureHandles[i], i);
        }
        // Six vertices per quad, drawn as two triangles each: 3 quads give 18 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, count * 6);
    }
}
