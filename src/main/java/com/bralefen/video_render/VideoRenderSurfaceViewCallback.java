package com.bralefen.video_render;

/**
 * End or failure of a gift drawn by the render view.
 */
public interface VideoRenderSurfaceViewCallback {
    void onGiftEnd();
    void onGiftError();
}
