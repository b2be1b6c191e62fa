package com.bralefen.camera;

/**
 * Sizes of the camera preview and of the view that shows it.
 */
public class CameraConfig {
    public int cameraWidth;
    public int cameraHeight;
    public int viewWidth;
    public int viewHeight;
}
