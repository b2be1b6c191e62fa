package com.bralefen.video_render.manager;

/**
 * What LiveCameraManager tells the render item that shows its preview: frames, faces, the opened
 * camera's preview size and turn, and when to pause, reset or drop the beauty render.
 */
public interface LiveCameraManagerCallback {
    void onCapYuv(byte[] data, int width, int height, int strSize, long timestamp);
    void onFaceFind(boolean hasFace);
    void onOpenCameraSuccess();
    void onCameraPreviewSize(int width, int height, int stride);
    void setRotation(int rotation);
    void setRenderEnabled(boolean enabled);
    void resetRender();
    void release();
}
