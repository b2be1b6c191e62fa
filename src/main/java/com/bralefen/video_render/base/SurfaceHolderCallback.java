/*
 * Passes the window events of a SurfaceView or TextureView to the GL renderer under one screen
 * key, then to an optional listener. attach hands the holder or texture with its size to
 * setScreenSurface. detach hands null and 0x0 under the same key. Every size change attaches
 * again, so the renderer keeps the current size.
 */
package com.bralefen.video_render.base;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.bralefen.video_render.ISurfaceHolderCallBack;
import com.openglesrender.BaseGLRenderer;

/**
 * Hands the window of a SurfaceView or TextureView to one screen of the GL renderer, and takes it
 * back when the window goes.
 */
public class SurfaceHolderCallback implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private final BaseGLRenderer renderer;
    /**
     * Names which of the renderer's screens this view feeds; the same key both sets and clears it.
     */
    private final Object screenKey;
    private ISurfaceHolderCallBack callBack;

    public SurfaceHolderCallback(BaseGLRenderer renderer, Object screenKey) {
        this.renderer = renderer;
        this.screenKey = screenKey;
    }

    public void setCallBack(ISurfaceHolderCallBack callBack) {
        this.callBack = callBack;
    }

    private void attach(Object window, int width, int height) {
        renderer.setScreenSurface(screenKey, window, width, height);
        if (callBack != null) {
            callBack.onSurfaceCreated(width, height);
        }
    }

    private void detach() {
        renderer.setScreenSurface(screenKey, null, 0, 0);
        if (callBack != null) {
            callBack.onSurfaceDestroyed();
        }
    }

    /**
     * Nothing happens on creation, because surfaceChanged always follows with the size, and
     * attaching happens there.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        attach(holder, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        detach();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        attach(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        attach(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        detach();
        // True lets the TextureView release the texture once the renderer has let go of it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
