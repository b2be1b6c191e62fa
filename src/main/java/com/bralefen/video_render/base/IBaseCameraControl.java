/*
 * Declares the camera controls the video renderer uses: opening, closing and switching the camera,
 * flash, zoom, touch focus, beauty and filter settings, face and gesture detection queries, and
 * preview size. Results reach callers through return values and through the ICameraControlCallback
 * passed to setCameraControlCallback.
 */
package com.bralefen.video_render.base;

import android.graphics.PointF;

import com.bralefen.video_render.ICameraControlCallback;
import com.openglesrender.FaceUBaseSurface;
import com.rendering.utils.EffectParams;

import java.util.Map;

public interface IBaseCameraControl {
    void openCamera(boolean front);

    void closeCamera();

    boolean isFrontCamera();

    boolean isFlashOn();

    /**
     * Beauty settings come in two forms: separate factors with a color map and a portrait value
     * here, or one EffectParams bundle in the overload below.
     */
    void setBeauty(float whitenFactor, float smoothFactor, float ruddyFactor,
                   float enlargeEyeFactor, float shrinkFaceFactor, final Map<String, Float> mapColorData,
                   int portrait);

    void setBeauty(EffectParams params);

    String getGesture(boolean create);

    void switchCamera();

    void turnOnFlash();

    void turnOffFlash();

    void setFilter(final int index, final String filter, final float value);

    boolean getFacePointF(PointF[] facePointFArray, boolean create);

    boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfoArray, boolean create);

    int getMaxZoom();

    int getZoom();

    boolean isZoomSupported();

    /**
     * isZoomSupported and getMaxZoom let a caller check support and the upper bound before asking
     * for a zoom level.
     */
    boolean setZoom(int zoom);

    void setCameraControlCallback(ICameraControlCallback callback);

    void setFaceFind(int index, boolean on);

    void setGestureFind(boolean on);

    String getFuface();

    void setLiquifyShader(String src);

    void setFocusTouch(final int x, final int y, final int width, final int height);

    void onConfigurationChanged();

    void dismissFabby();

    void showFabby(String s);

    int getCameraPreviewWidth();

    int getCameraPreviewHeight();

    boolean isSupportFlash();
}
