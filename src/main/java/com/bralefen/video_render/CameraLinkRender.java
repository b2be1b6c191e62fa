/*
 * A render item for a linked session that answers most of its render and camera interfaces with
 * empty bodies or fixed defaults. Its live paths are audio and frames. setLinkEngine stores the
 * engine, and startRecordAudio registers this object for audio frames. onAudioFrame then passes
 * PCM to the callback, and onTargetFrame passes video frames to the same callback. Camera controls
 * delegate to cameraManager when it is set and otherwise return false or 0. stop tears the camera
 * down in a fixed order through closeCameraAndReleaseManager.
 */
package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.camera.CameraConfig;
import com.bralefen.camera.CameraHelper;
import com.bralefen.camera.MyCameraManager;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.openglesrender.FaceUBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.rendering.utils.EffectParams;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class CameraLinkRender implements IVideoDoRenderItem, IBaseCameraControl, MyCameraManager.PreviewSizeChangeListener, MyCameraManager.OnPreviewCallBack, QHHostinAudioFrameCallback {
    /**
     * Set from setRenderInfo and flipped by switchCamera; isFrontCamera does not read it.
     */
    private boolean frontCamera = true;
    /**
     * Bound to the main looper, so any posted stopTask runs on the UI thread; stop removes a
     * pending stopTask before tearing down.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable stopTask;

    private MyCameraManager cameraManager;
    private CameraConfig cameraConfig;
    private IVideoRenderItemCallback callback;
    /**
     * While null, startRecordAudio and stopRecordAAC do nothing.
     */
    private QHLiveCloudHostInEngine linkEngine;

    public void init(Activity activity) {
        new WeakReference<Activity>(activity);
    }


    @Override
    public void destroy() {

    }

    @Override
    public void setSurface(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onChange(int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void setInBackground(boolean isInBackground) {

    }

    @Override
    public void showFabby(String message) {

    }

    @Override
    public void dismissFabby() {

    }

    @Override
    public void changeVirtualLiveMode(int mode) {

    }

    @Override
    public void enableAudioVolumeIndication(boolean isEnable) {

    }

    @Override
    public int getAudioVolumeIndication() {
        // Returns the fixed value -1, and enableAudioVolumeIndication is empty, so no level is
        // ever measured here.
        return -1;
    }

    @Override
    public int getID() {
        // hashCode is not overridden in this class, so the id is the identity hash: it normally
        // differs between instances, but uniqueness is not guaranteed.
        return this.hashCode();
    }

    @Override
    public void setRenderInfo(RenderItemInfo info) {
        // info must not be null, since its field is read directly.
        frontCamera = info.frontCamera;
    }

    @Override
    public void start(int volume) {
    }

    @Override
    public void stop(int volume) {
        // The volume argument is not used. The pending stop task is cancelled first so it cannot
        // run after the manager below has been released.
        if (stopTask != null) {
            handler.removeCallbacks(stopTask);
            stopTask = null;
        }
        closeCameraAndReleaseManager();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void setLoopInfo(long startTimeUs, long endTimeUs) {

    }

    @Override
    public long getCurrentStreamTime() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long renderTimeMs) {
    }

    @Override
    public void setEndPos(long position) {

    }

    @Override
    public void setMute(boolean isMute) {

    }


    @Override
    public void reversePlay(boolean isReverse) {

    }

    @Override
    public void setFilter(int index, String name, float value) {

    }

    @Override
    public void setBeauty(float dermabrasion, float whiten, float lipstick, float eye_line, float face_thin, Map<String, Float> beautyParams, int useCnt) {
    }

    @Override
    public void setBeauty(EffectParams params) {

    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean send) {
        // The mute flag is not read; only send chooses between closing the camera and calling
        // start(0).
        if (send) {
            closeCamera();
        } else {
            start(0);
        }
    }

    @Override
    public void onAudioFrame(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth) {
        // Reading audioData.length needs a non-null array, and this logs once per frame.
        LivingLog.log("CameraLinkRender", "onAudioFrame audioDatalen=" + audioData.length + " sampleRate=" + sampleRate + " numOfChannels=" + numOfChannels + " bitDepth=" + bitDepth);
        if (callback != null) {
            callback.onCapAudioPCM(audioData, sampleRate, numOfChannels, bitDepth);
        }
    }

    @Override
    public boolean onOriginalFrame(byte[] rgb565Data, int width, int height) {
        return false;
    }

    @Override
    public void setFocusTouch(int width, int height, int x, int y) {

    }

    @Override
    public void setFaceFind(int frameWidth, boolean find) {

    }

    @Override
    public void setGestureFind(boolean find) {

    }

    @Override
    public String getGesture(boolean flag) {
        return null;
    }

    @Override
    public boolean getFacePointF(PointF[] points, boolean flag) {
        return false;
    }

    @Override
    public boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceInfos, boolean flag) {
        return false;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public int getCameraPreviewWidth() {
        return 0;
    }

    @Override
    public int getCameraPreviewHeight() {
        return 0;
    }

    @Override
    public int getRotate() {
        return 0;
    }

    @Override
    public boolean isInverse() {
        return false;
    }

    @Override
    public void setLiquifyShader(String value) {

    }

    @Override
    public String getFuface() {
        return "";
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }

    @Override
    public void setLinkEngine(QHLiveCloudHostInEngine engine) {
        this.linkEngine = engine;
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        // The same object acts as its camera control, so calls on the returned control land on the
        // camera methods in this class.
        return this;
    }

    @Override
    public void onConfigurationChanged() {

    }

    @Override
    public void setLandMode(boolean isLand) {
        // Both orientations capture at 1280x720; only the view size swaps, giving 640x360 in
        // landscape and 360x640 in portrait.
        if (isLand) {
            setCameraCondfig(1280, 720, 640, 360);
        } else {
            setCameraCondfig(1280, 720, 360, 640);
        }
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
    }

    public void setCameraCondfig(int cameraWidth, int cameraHeight, int viewWidth, int viewHeight) {
        // The config is created on first use, and later calls overwrite all four sizes on the same
        // object.
        if (cameraConfig == null) {
            cameraConfig = new CameraConfig();
        }
        cameraConfig.cameraWidth = cameraWidth;
        cameraConfig.cameraHeight = cameraHeight;
        cameraConfig.viewWidth = viewWidth;
        cameraConfig.viewHeight = viewHeight;
    }

    @Override
    public void openCamera(boolean front) {

    }

    @Override
    public void setCameraControlCallback(ICameraControlCallback callback) {

    }

    @Override
    public void stopCamera() {
        // This goes through stop, so a pending stop task is cancelled and the manager is released,
        // not only closed; the 5 is ignored.
        stop(5);
    }

    @Override
    public void startRecordAudio() {
        // Once registered, the engine delivers frames to onAudioFrame; stopRecordAAC passes null
        // to detach.
        if (linkEngine != null) {
            linkEngine.setAudioFrameCallback(this);
        }
    }

    @Override
    public void stopRecordAAC() {
        if (linkEngine != null) {
            linkEngine.setAudioFrameCallback(null);
        }
    }

    public void closeCameraAndReleaseManager() {
        // The camera is closed first, then the surface is detached, then the manager is released
        // and cleared. After this, every delegating getter returns its default.
        closeCamera();
        releaseSurface();
        releaseCameraManager();
    }

    public void releaseSurface() {
        if (cameraManager != null)
            cameraManager.setSurface(null);
    }

    public void releaseCameraManager() {
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
        }
    }

    @Override
    public void closeCamera() {
        // The field is read once into a local, so the null check and the call use the same manager
        // even if releaseCameraManager clears the field.
        MyCameraManager cameraManager = this.cameraManager;
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
    }

    public boolean isSupportedFlash() {
        if (cameraManager != null) {
            return cameraManager.isSupportedFlash();
        }
        return false;
    }

    @Override
    public void switchCamera() {
        // The local flag flips even with no manager, so it can disagree with isFrontCamera, which
        // asks the manager.
        this.frontCamera = !frontCamera;
        if (cameraManager != null) {
            cameraManager.switchCamera();
        }
    }

    @Override
    public void turnOnFlash() {
        if (cameraManager != null) {
            cameraManager.turnOnFlash();
        }
    }

    public boolean hasFrontCamera() {
        // This static helper does not depend on cameraManager, so it answers before a manager
        // exists.
        return CameraHelper.hasFrontCamera();
    }

    @Override
    public void turnOffFlash() {
        if (cameraManager != null) {
            cameraManager.turnOffFlash();
        }
    }

    @Override
    public boolean isSupportFlash() {
        // Always false here, unlike isSupportedFlash, which asks the manager.
        return false;
    }

    @Override
    public boolean isFlashOn() {
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        if (cameraManager != null) {
            return cameraManager.isFrontCamera();
        }
        return false;
    }

    @Override
    public boolean isZoomSupported() {
        if (cameraManager != null) {
            return cameraManager.isZoomSupported();
        }
        return false;
    }

    @Override
    public int getMaxZoom() {
        if (cameraManager != null) {
            return cameraManager.getMaxZoom();
        }
        return 0;
    }

    @Override
    public int getZoom() {
        if (cameraManager != null) {
            return cameraManager.getZoom();
        }
        return 0;
    }

    @Override
    public boolean setZoom(int zoomValue) {
        if (cameraManager != null) {
            // With no manager the zoom request is dropped and false is returned.
            return cameraManager.setZoom(zoomValue);
        }
        return false;
    }

    @Override
    public void onTargetFrame(byte[] data, int width, int height) {
        // Without a callback each frame is dropped.
        if (callback != null) {
            callback.onTargetFrame(data, width, height);
        }
    }
}
