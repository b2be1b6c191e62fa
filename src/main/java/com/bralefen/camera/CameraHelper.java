package com.bralefen.camera;

import android.hardware.Camera;

/**
 * Finds and opens the device cameras and works out the preview and frame rotations.
 */
public class CameraHelper {

    /** The id of the first camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*), or -1. */
    public static int getCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasFrontCamera() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) != -1;
    }

    /** Rotation for Camera.setDisplayOrientation with the screen turned by orientation degrees. */
    public static int getDisplayOrientation(int cameraId, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + orientation) % 360) % 360;
        }
        return (info.orientation - orientation + 360) % 360;
    }

    /** Rotation that turns a preview frame upright with the device turned by deviceRotation degrees. */
    public static int getFrameRotation(int cameraId, int deviceRotation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (info.orientation - deviceRotation + 360) % 360;
        }
        return (info.orientation + deviceRotation) % 360;
    }

    public boolean isFrontCamera(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /** Opens the camera, or returns null when it can't be had. */
    public Camera openCamera(int cameraId) {
        if (cameraId < 0) {
            return null;
        }
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Camera openFrontCamera() {
        return openCamera(getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT));
    }

    public Camera openBackCamera() {
        return openCamera(getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK));
    }
}
