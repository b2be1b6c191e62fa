package com.bralefen.video_render;

/**
 * What the render view tells of its surface: a touch on it, frames and the first frame, the faces
 * it finds, and the end or failure of a gift it draws.
 */
public interface VideoRenderSurfaceViewCallback {
    void onAction(boolean doubleFacePressed, boolean seaDown, boolean touchVideoPressed, boolean lastTouchVideoPressed, boolean swipeEnabled);
    void onFrameAvailable();
    void onFaceUInfoCallback(String info);
    void onGetFace(boolean hasFace);
    void onFirstFrameAvailable();
    void onGiftEnd();
    void onGiftError();
}
