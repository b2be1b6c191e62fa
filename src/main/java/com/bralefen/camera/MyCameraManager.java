/*
 * Owns at most one open Camera and ties it to the last SurfaceTexture given: setSurface opens the
 * chosen camera lazily and starts preview, and switchCamera closes it, flips facing and reopens
 * onto the same surface. Flash and zoom calls read the open camera's parameters and report false
 * or 0 while none is open.
 */
package com.bralefen.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * The camera of a link (guest) preview: opens the front or back camera onto a SurfaceTexture and
 * controls switching, flash and zoom.
 */
public class MyCameraManager {

    public interface PreviewSizeChangeListener {
        void onChange(int width, int height);
    }

    public interface OnPreviewCallBack {
        boolean onOriginalFrame(byte[] data, int width, int height);

        void onTargetFrame(byte[] data, int width, int height);
    }

    private final CameraHelper helper = new CameraHelper();
    private Camera camera;
    /**
     * First front camera, or -1 when none exists; then openCamera returns null and no preview
     * starts.
     */
    private int cameraId = CameraHelper.getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    private SurfaceTexture surface;

    public void setSurface(SurfaceTexture surface) {
        this.surface = surface;
        if (camera == null && surface != null) {
            camera = helper.openCamera(cameraId);
        }
        if (camera != null) {
            try {
                camera.setPreviewTexture(surface);
                // A null surface only detaches an open camera's preview.
                if (surface != null) {
                    camera.startPreview();
                }
            } catch (IOException e) {
                // On a failed attach the camera is released so a later call can reopen it.
                closeCamera();
            }
        }
    }

    public void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void release() {
        closeCamera();
        surface = null;
    }

    public void switchCamera() {
        closeCamera();
        // Facing is read before cameraId changes; with no camera facing the other way the id
        // becomes -1 and nothing reopens.
        cameraId = CameraHelper.getCameraId(isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        setSurface(surface);
    }

    public boolean isFrontCamera() {
        return helper.isFrontCamera(cameraId);
    }

    public boolean isSupportedFlash() {
        if (camera == null) {
            return false;
        }
        List<String> modes = camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    private void setFlashMode(String mode) {
        // Without torch support no mode is set, so turnOffFlash is a no-op too.
        if (isSupportedFlash()) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    public void turnOnFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    public boolean isZoomSupported() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    public int getMaxZoom() {
        return isZoomSupported() ? camera.getParameters().getMaxZoom() : 0;
    }

    public int getZoom() {
        return isZoomSupported() ? camera.getParameters().getZoom() : 0;
    }

    public boolean setZoom(int zoom) {
        // With max zoom 30, setZoom(31) returns false and leaves the parameters untouched.
        if (!isZoomSupported() || zoom < 0 || zoom > getMaxZoom()) {
            return false;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(zoom);
        camera.setParameters(parameters);
        return true;
    }
}
