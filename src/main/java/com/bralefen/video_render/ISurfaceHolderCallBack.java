package com.bralefen.video_render;

/**
 * Tells the owner of an extra render view when its surface comes and goes.
 */
public interface ISurfaceHolderCallBack {
    void onSurfaceCreated(int width, int height);
    void onSurfaceDestroyed();
}
