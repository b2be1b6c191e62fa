package com.bralefen.video_render;

/**
 * Tells the page whether the camera currently sees a face.
 */
public interface ICameraControlCallback {
    void onFaceFind(boolean hasFace);
}
