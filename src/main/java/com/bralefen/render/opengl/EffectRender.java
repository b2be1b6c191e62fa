/*
 * Draws textures with one lazily built program through three paths. transferTexture draws its
 * input into one of two frame-buffer textures, alternating between them on each call, with corners
 * turned and flipped by texCoords. prepareTexture returns the other of the two, for the effect to
 * write its result into. drawFrame draws a texture onto the viewport given by setViewport. All GL
 * calls need a current context on the calling thread, and release frees the textures, frame buffer
 * and program, which the next call builds again.
 */
package com.bralefen.render.opengl;

import android.opengl.GLES20;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL passes around the beauty effect: copies a texture into a frame buffer texture turned by 0,
 * 90, 180 or 270 degrees (negative turns the other way) and flipped as asked, hands out the output
 * texture of the effect, and draws a texture onto the current view port. Runs on the GL thread.
 */
public class EffectRender {
    private static final String VERTEX = "attribute vec4 aPos;attribute vec2 aTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=aTex;}";
    private static final String FRAGMENT = "precision mediump float;varying vec2 vTex;uniform sampler2D uTex;"
            + "void main(){gl_FragColor=texture2D(uTex,vTex);}";
    /**
     * Four clip-space corners in triangle-strip order (bottom-left, bottom-right, top-left,
     * top-right), matched index by index to the corners in texCoords.
     */
    private static final float[] QUAD = {-1, -1, 1, -1, -1, 1, 1, 1};

    private int program;
    private int viewportWidth;
    private int viewportHeight;
    /**
     * One frame buffer is reused; transferTexture swaps its colour attachment between the two
     * textures.
     */
    private final int[] frameBuffer = new int[1];
    private final int[] textures = new int[2];
    private int textureWidth;
    private int textureHeight;
    /**
     * Index of the texture transferTexture wrote last; starting at 0 means the first transfer
     * writes textures[1].
     */
    private int current;

    public void setViewport(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    /** Copies texture into an own texture of width x height, turned and flipped; returns that texture. */
    public int transferTexture(int texture, BytedEffectConstants.TextureFormat format, int width, int height, int rotation,
                               boolean flipHorizontal, boolean flipVertical) {
        ensureTextures(width, height);
        // The textures alternate, so the fresh copy and the texture prepareTexture hands out
        // differ. For example, current 0 becomes 1, textures[1] is written, and prepareTexture
        // then returns textures[0].
        current = (current + 1) % 2;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textures[current], 0);
        // The viewport is sized to the target texture so the quad fills all of it; drawFrame sets
        // the view's size again.
        GLES20.glViewport(0, 0, width, height);
        draw(texture, rotation, flipHorizontal, flipVertical);
        // Rebinding frame buffer 0 sends later drawing to the window's surface instead of the
        // texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return textures[current];
    }

    /** The texture the effect writes its result into, width x height. */
    public int prepareTexture(int width, int height) {
        ensureTextures(width, height);
        return textures[(current + 1) % 2];
    }

    public void drawFrame(int texture, BytedEffectConstants.TextureFormat format, int width, int height, int rotation,
                          boolean mirror, boolean is16BytesAlign) {
        GLES20.glViewport(0, 0, viewportWidth, viewportHeight);
        // The mirror flag maps to a horizontal flip; no vertical flip is applied here.
        draw(texture, rotation, mirror, false);
    }

    public void release() {
        // A non-zero textureWidth marks that the textures and frame buffer exist; resetting it to
        // 0 makes the next ensureTextures allocate again.
        if (textureWidth > 0) {
            GLES20.glDeleteTextures(2, textures, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            textureWidth = textureHeight = 0;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private void ensureTextures(int width, int height) {
        // Same size reuses what exists; any size change goes through release, which also drops the
        // program, so draw rebuilds it on its next call.
        if (width == textureWidth && height == textureHeight) {
            return;
        }
        release();
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(2, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Passing null data allocates storage for width x height RGBA pixels without uploading
            // any.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        textureWidth = width;
        textureHeight = height;
    }

    private void draw(int texture, int rotation, boolean flipHorizontal, boolean flipVertical) {
        // The program is created on first draw, so it belongs to whatever context is current then.
        if (program == 0) {
            program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
            GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
            GLES20.glLinkProgram(program);
        }
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, buffer(QUAD));
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 0, buffer(texCoords(rotation, flipHorizontal, flipVertical)));
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler reads unit 0, the unit made active just above.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTex"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Texture corners for the quad, turned by rotation degrees and flipped. */
    static float[] texCoords(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] corners = {0, 0, 1, 0, 0, 1, 1, 1};
        // Rotation becomes 0 to 3 quarter turns: -90 gives (-90 + 360) % 360 = 270, so 3 turns;
        // 450 gives 1 turn; 100 also gives 1, since integer division drops the rest.
        int turns = ((rotation % 360 + 360) % 360) / 90;
        float[] out = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float x = corners[i];
            float y = corners[i + 1];
            // Each turn maps (x, y) to (y, 1 - x): corner (0, 0) goes to (0, 1), and (1, 0) goes
            // to (0, 0).
            for (int t = 0; t < turns; t++) {
                float nx = y;
                y = 1 - x;
                x = nx;
            }
            // Flips are applied after the turns, mirroring within the unit square.
            out[i] = flipHorizontal ? 1 - x : x;
            out[i + 1] = flipVertical ? 1 - y : y;
        }
        return out;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private static FloatBuffer buffer(float[] data) {
        // Four bytes per float, in native byte order as GL reads direct buffers; a new buffer is
        // allocated on each call.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }
}
