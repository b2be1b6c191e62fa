/*
 * Runs the camera capture path of a video render item. A shared camera manager supplies preview
 * frames, face points and gestures, and a RenderManager applies beauty, filter, liquify and fabby
 * effects to the output surface. setRenderInfo and setLandMode must come first: they store the
 * configuration and obtain the camera manager from the activity. setSurface and
 * onOpenCameraSuccess both post scheduleInitRender to the main looper, and initRender builds the
 * RenderManager once a preview size and a surface exist, then starts the preview into its texture.
 * Beauty state lives in effectParams and composerParams and is reapplied after every rebuild.
 * stopRender, restartRender and release tear the renderer down.
 */
package com.bralefen.video_render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.engine.logfile.LogManagerLite;
import com.bralefen.GlobalFunctionsLite;
import com.bralefen.audio.SGPlayerInfoEx;
import com.bralefen.env.AppEnvLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.manager.LiveCameraManager;
import com.bralefen.video_render.manager.LiveCameraManagerCallback;
import com.openglesrender.FaceUBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHHostinAudioFrameCallback;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.rendering.base.RenderManager;
import com.rendering.utils.EffectParams;
import com.rendering.utils.FabbyDetectCb;
import com.rendering.utils.FaceDetectCb;
import com.rendering.utils.RenderErrCb;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

/**
 * Serves as the render item, the camera manager callback, the camera control returned by
 * getCameraControl, and the audio frame sink of the link engine.
 */
class CameraHardRender implements IVideoDoRenderItem, LiveCameraManagerCallback, IBaseCameraControl, QHHostinAudioFrameCallback {
    private static final String logTag = "CameraHardRender";
    /**
     * Weak reference so this item does not keep the activity alive. It is needed to obtain the
     * camera manager and the display rotation.
     */
    private WeakReference<Activity> activityRef;
    private IVideoRenderItemCallback callback;
    private LiveCameraManager cameraManager;
    private ICameraControlCallback cameraControlCallback = null;
    /**
     * Set from setRenderInfo. When true, scheduled render initialisation, setLandMode and
     * size-change handling all return early.
     */
    private boolean videoDisabled = false;
    /**
     * Selects whether the camera previews into virtualTexture instead of the RenderManager's own
     * texture, and whether initVirtualRender replaces initRender.
     */
    private boolean virtualMode = false;
    private boolean landMode;
    private boolean gestureFind = false;
    private String byteEffectModelPath = null;
    private String byteEffectLicensePath = null;
    private String byteEffectComposerPath = null;
    private String byteEffectMakeupPath = null;
    /**
     * Selects the beauty pipeline: 0 uses the bundled filter.png model and setEffectParams; 1 uses
     * the byteEffect* paths and composer nodes.
     */
    private int beautyType = 0;
    private String xiangxinLicensePath = null;
    private String gestureModelPath = null;
    private boolean frontCamera = true;
    private boolean forceFaceFind = false;
    private WeakReference<QHLiveCloudHostInEngine> engineRef;
    private long faceNotFindCallbackTime = 1500L;
    private int retryCount = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingStopTask;
    /**
     * Gates applyBeautyParams. It is set only after initRender has published a manager and is
     * cleared at once by restartRender, so no parameters are pushed to a manager that is being
     * replaced.
     */
    private AtomicBoolean renderReady = new AtomicBoolean(false);
    private String fabbyPath = null;
    private String fabbyModelPath = null;
    private boolean fabbyShowing = false;
    private EffectParams effectParams = null;
    private Map<String, Float> composerParams = null;
    private String filterResourcePath = null;
    private float filterIntensity = 0F;
    private String liquifyShaderPath = "";
    /**
     * Volatile because camera frame callbacks and JobWorker tasks read it off the main thread.
     * Writers copy it to a local and null the field before stopping or releasing, so a manager is
     * never torn down twice.
     */
    private volatile RenderManager renderManager = null;
    /**
     * Output surface given by setSurface. initRender will not build a renderer while it is null.
     */
    private SurfaceTexture inputSurface;
    private SurfaceTexture virtualTexture = null;
    /**
     * Texture obtained from the current RenderManager. In non-virtual mode the camera previews
     * into it.
     */
    private SurfaceTexture cameraTexture = null;
    private int previewWidth = 0;
    private int previewHeight = 0;
    private int displayRotation = 0;
    /**
     * Stride reported by onCameraPreviewSize and passed to RenderManager.init. It starts at 4
     * until the camera reports a value.
     */
    private int previewStride = 4;
    /**
     * Static, so one effect error with code -1000 in any instance forces beautyType 0 in every
     * later setRenderInfo call for the rest of the process.
     */
    private static boolean effectErrorOccurred = false;

    /**
     * Handed to RenderManager.init so the renderer can pull face key points from the camera
     * manager's detector. It asks with must=false and reports no face when there is no camera
     * manager.
     */
    private FaceDetectCb faceDetectCallback = new FaceDetectCb() {

        @Override
        public boolean onGetFace(PointF[] faceKeyPoints) {
            if (cameraManager != null) {
                return cameraManager.getFacePoints(faceKeyPoints,false);
            } else {
                return false;
            }
        }
    };
    /**
     * Required argument of RenderManager.init; both detection events are ignored here.
     */
    private FabbyDetectCb fabbyDetectCallback = new FabbyDetectCb() {
        @Override
        public void onFabbyDetectBegin(long time) {
        }

        @Override
        public void onFabbyDetectEnd() {
        };
    };

    /**
     * Full teardown. The camera is closed synchronously on the caller's thread, while the renderer
     * is stopped on the main thread and released on a JobWorker background thread, so a slow
     * release does not block the main looper. The videoSource argument does not affect the steps.
     */
    private void stopRender(final int videoSource, final SurfaceTexture surface) {
        retryCount = 0;
        // Cancels any stop runnable still queued, so an earlier stop does not fire after this one.
        if (pendingStopTask != null) {
            mainHandler.removeCallbacks(pendingStopTask);
            pendingStopTask = null;
        }
        closeCamera();
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // A second stop queued before this one ran finds the field already null and does
                // nothing.
                if (renderManager == null) {
                    return;
                }
                LivingLog.debug(logTag, "stop begin");
                // The field is cleared before stop() so other main-thread code, and camera
                // callbacks checking for null, stop using this manager while it shuts down.
                final RenderManager manager = renderManager;
                renderManager = null;
                manager.stop();
                LivingLog.debug(logTag, "stop renderManager.stop()");

                // The surface is released only after the renderer has stopped drawing into it.
                // Only onSurfaceTextureDestroyed passes a non-null surface.
                if (surface != null) {
                    surface.release();
                }
                JobWorker.submit(new JobWorker.Task<Object>() {
                    @Override
                    public Object doInBackground() {
                        manager.release();
                        LivingLog.debug(logTag, "stop renderManager.release()");
                        return super.doInBackground();
                    }
                });
            }
        });
    }

    /**
     * Builds and publishes a RenderManager. It is a no-op until the preview size and output
     * surface are both known, and also when a manager already exists. Callers are
     * scheduleInitRender and restartRender, both on the main thread, so surface arrival and camera
     * opening can happen in either order.
     */
    private void initRender() {
        RenderManager manager = null;
        try {
            if (previewWidth == 0 || previewHeight == 0 || inputSurface == null) {
                return;
            }
            if (renderManager != null) {
                return;
            }
            manager = new RenderManager(renderErrorCallback, true, 15);
            manager.setBeautyFlags(beautyType);
            manager.setContext(AppEnvLite.getContext());
            // A negative init result means the renderer could not attach to the surface; it is
            // released at once and never published.
            if (manager.init(inputSurface, previewWidth, previewHeight, displayRotation, faceDetectCallback, previewStride, fabbyModelPath, fabbyDetectCallback,null) < 0) {
                manager.release();
                return;
            }

            // Opens effect mode 3 with the stored fabby path if showFabby was called earlier,
            // otherwise mode 0 with an empty path, the same state dismissFabby restores.
            if (!TextUtils.isEmpty(fabbyPath)) {
                manager.open(3, fabbyPath);
            } else {
                manager.open(0, "");
            }
            // beautyType 0 needs the bundled filter.png copied into the app files directory before
            // its path can be handed over as the beauty model.
            if (beautyType == 0) {
                String key = GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()) + "filter.png";
                File file = new File(key);
                // Re-copy the bundled filter asset when it is missing or has an unexpected size
                if (!file.exists() || file.length() != 51076) {
                    FileUtilsLite.deleteFile(key);
                    FileUtilsLite.copyAssetFile(AppEnvLite.getContext(), "filter.png", key);
                }
                manager.setBeautyModelPath(key);
            } else if (beautyType == 1) {
                manager.setBytedLicensePath(byteEffectLicensePath);
                manager.setBeautyModelPath(byteEffectModelPath);
                manager.setBytedComposerPath(byteEffectComposerPath);
            }
            // The camera must preview into the texture created by this manager. A restart
            // therefore always restarts the preview, or the old texture would keep receiving
            // frames.
            cameraTexture = manager.getSurfaceTexture();
            if (cameraManager != null) {
                if (virtualMode) {
                    cameraManager.startPreview(virtualTexture, virtualMode);
                } else {
                    cameraManager.startPreview(cameraTexture, virtualMode);
                }
                cameraManager.setFaceDetectEnabled(virtualMode, xiangxinLicensePath);
            }
            if (!TextUtils.isEmpty(liquifyShaderPath)) {
                manager.reloadLiquifyShader(liquifyShaderPath);
            }
            // The manager is published, and renderReady set, only after setup succeeded.
            // applyBeautyParams returns early without the flag, so it must be set before the
            // reapply below.
            renderManager = manager;
            renderReady.set(true);
            applyBeautyParams(manager, effectParams, true);
            // The stored filter is reapplied only for beautyType 1, because applyFilter works
            // through the composer filter API.
            if (beautyType == 1 && !TextUtils.isEmpty(filterResourcePath)) {
                applyFilter(manager, filterResourcePath, filterIntensity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(logTag, "initRender ", e);
            // A manager that failed before being published is released here. One already stored in
            // renderManager is left for stopRender or restartRender to release.
            if (manager != null && renderManager != manager) {
                manager.release();
            }
        }
    }

    /**
     * Pushes effectParams into the renderer. With initialization true, as used by initRender, it
     * calls the updateInit* variants; with false, as from setBeauty, it calls the regular update
     * variants. Both branches need a non-null manager and effectParams.
     */
    private void applyBeautyParams(RenderManager manager, EffectParams params, boolean initialization) {
        if (!renderReady.get()) {
            return;
        }
        if (beautyType == 0) {
            if (manager != null && effectParams != null) {
                manager.setEffectParams(params);
            }
        } else if(beautyType == 1){
            if (manager != null && effectParams != null) {
                // Three composer packages under the makeup path: ms[0] carries whiten, smooth and
                // sharp, ms[1] the reshape deformations, and ms[2] the four extra beauty items.
                String[] ms = {byteEffectMakeupPath + File.separator + "ComposeMakeup/beauty_Android_live", byteEffectMakeupPath + File.separator + "ComposeMakeup/reshape_live", byteEffectMakeupPath + File.separator + "ComposeMakeup/beauty_4Items"};
                if (initialization) {
                    manager.setInitComposerNodes(ms);
                    // Index 8 holds eyeEnlargeLevel and index 5 holds faceThinLevel, as stored by
                    // setBeauty; for example eyeEnlargeLevel 0.4 becomes the Internal_Deform_Eye
                    // intensity 0.4.
                    manager.updateInitComposerNodes(ms[1], "Internal_Deform_Eye", params.get_effect_param(8));
                    manager.updateInitComposerNodes(ms[1], "Internal_Deform_Overall", params.get_effect_param(5));
                } else {
                    manager.setComposerNodes(ms);
                    manager.updateComposerNodes(ms[1], "Internal_Deform_Eye", params.get_effect_param(8));
                    manager.updateComposerNodes(ms[1], "Internal_Deform_Overall", params.get_effect_param(5));
                }
                this.updateFaceDeformNodes(manager, ms[1], initialization);
                this.updateBeautyNodes(manager, ms[2], initialization);
                if (initialization) {
                    // Indices 2, 1 and 10 hold brightenLevel, beautyLevel and filterLevel, as
                    // written by setBeauty.
                    manager.updateInitComposerNodes(ms[0], "whiten", params.get_effect_param(2));
                    manager.updateInitComposerNodes(ms[0], "smooth", params.get_effect_param(1));
                    manager.updateInitComposerNodes(ms[0], "sharp", params.get_effect_param(10));
                } else {
                    manager.updateComposerNodes(ms[0], "whiten", params.get_effect_param(2));
                    manager.updateComposerNodes(ms[0], "smooth", params.get_effect_param(1));
                    manager.updateComposerNodes(ms[0], "sharp", params.get_effect_param(10));
                }
            }
        }
    }

    /**
     * Copies each reshape intensity named below from composerParams onto the reshape package.
     * Names missing from the map keep whatever value the renderer already has.
     */
    private void updateFaceDeformNodes(RenderManager manager, String key, boolean initialization) {
        this.updateComposerNode(manager, key, "Internal_Deform_Face", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_CutFace", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_Zoom_Cheekbone", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_Zoom_Jawbone", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_Nose", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_MovNose", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_Chin", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_Forehead", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_RotateEye", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_ZoomMouth", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_MouthCorner", initialization);
        this.updateComposerNode(manager, key, "Internal_Eye_Spacing", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_Eye_Move", initialization);
        this.updateComposerNode(manager, key, "Internal_Deform_MovMouth", initialization);
    }

    /**
     * Same as updateFaceDeformNodes for the four items of the beauty_4Items package.
     */
    private void updateBeautyNodes(RenderManager manager, String key, boolean initialization) {
        this.updateComposerNode(manager, key, "BEF_BEAUTY_WHITEN_TEETH", initialization);
        this.updateComposerNode(manager, key, "BEF_BEAUTY_BRIGHTEN_EYE", initialization);
        this.updateComposerNode(manager, key, "BEF_BEAUTY_SMILES_FOLDS", initialization);
        this.updateComposerNode(manager, key, "BEF_BEAUTY_REMOVE_POUCH", initialization);
    }

    /**
     * Looks up one node in composerParams and forwards its value as a Float. A null map or a
     * missing key leaves the node untouched; for example a map with only Internal_Deform_Chin set
     * updates the chin and skips every other node.
     */
    private void updateComposerNode(RenderManager manager, String key, String node, boolean initialization) {
        if (this.composerParams == null) {
            return;
        }
        Object param = this.composerParams.get(node);
        if (param == null) {
            return;
        }
        if (!initialization) {
            manager.updateComposerNodes(key, node, (Float) param);
        }else {
            manager.updateInitComposerNodes(key, node, (Float) param);
        }
    }

    /**
     * The path and intensity are stored only when a manager exists, so initRender can reapply them
     * after a restart. A filter set while no renderer exists is not remembered.
     */
    private void applyFilter(RenderManager manager, String resourcePath, float intensity) {
        if (manager != null) {
            filterResourcePath = resourcePath;
            filterIntensity = intensity;
            manager.setFilterResourcePath(filterResourcePath);
            manager.updateFilterIntensity(BytedEffectConstants.IntensityType.Filter.getId(), filterIntensity);
        }
    }

    /**
     * Error -1000 is handled as an effect failure. It latches the static flag, tells the item
     * callback, then calls setBeauty with beautyType 0 and a null composer map. When the current
     * type is 1, that call posts restartRender, which rebuilds with the default beauty and the
     * same basic levels. Every error, -1000 or not, is logged and reported.
     */
    private RenderErrCb renderErrorCallback = new RenderErrCb() {
        @Override
        public void onErr(int err, int extra) {
            if(err == -1000) {
                effectErrorOccurred = true;
                if (effectParams == null) {
                    effectParams = new EffectParams();
                }
                if (callback != null) {
                    callback.onByteEffectError(extra, effectParams);
                }
                setBeauty(effectParams.get_effect_param(1), effectParams.get_effect_param(2), effectParams.get_effect_param(5), effectParams.get_effect_param(8), 0, null, 0);
            }
            Log.e(logTag, "err = " + err + ",extra = " + extra + ", mCallback:" + callback, new Exception("logerror"));
            LogManagerLite.getInstance().reportWithCode(logTag, "rendererror",1242,logTag,"meiyan error " + extra + ", mCallback=" + callback);
        }
    };

    /**
     * Virtual-mode counterpart of initRender. No RenderManager is created; it only needs a preview
     * size and the virtualTexture made in setSurface, then routes the camera preview and face
     * detection accordingly.
     */
    private void initVirtualRender() {
        try {
            if (previewWidth == 0 || previewHeight == 0) {
                return;
            }
            if (virtualTexture == null) {
                return;
            }
            if (cameraManager != null) {
                if (virtualMode) {
                    cameraManager.startPreview(virtualTexture, virtualMode);
                } else {
                    cameraManager.startPreview(cameraTexture, virtualMode);
                }
                cameraManager.setFaceDetectEnabled(virtualMode, xiangxinLicensePath);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(logTag, "initVirtualRender ", e);
        }
    }

    @Override
    public void setRenderEnabled(boolean enabled) {

    }

    @Override
    public void resetRender() {

    }

    /**
     * Modes 2 and 3 both open the camera, passing true only for mode 3; mode 1 closes it. Any
     * other value is ignored.
     */
    @Override
    public void changeVirtualLiveMode(int mode) {
        switch (mode) {
            case 3:
            case 2:
                if (cameraManager != null) {
                    cameraManager.openCamera(mode == 3);
                }
                break;
            case 1:
                if (cameraManager != null) {
                    cameraManager.closeCamera();
                }
                break;
        }
    }

    @Override
    public void closeCamera() {
        if (cameraManager != null) {
            cameraManager.closeCamera();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void start(int videoSource) {
    }

    /**
     * Clearing inputSurface first keeps a queued initRender from rebuilding onto a dying surface.
     * The given surface is handed to stopRender so it is released only after the renderer stops.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        inputSurface = null;
        if (virtualTexture != null) {
            virtualTexture.release();
            virtualTexture = null;
        }
        stopRender(0, surface);
        return true;
    }

    /**
     * The width and height arguments are not used. The renderer is re-parameterised with the
     * stored preview size and rotation, and the preview is restarted into the texture that matches
     * the current mode.
     */
    @Override
    public void onSurfaceTextureSizeChanged(int width, int height) {
        if (videoDisabled) {
            return;
        }
        if (renderManager != null) {
            renderManager.change_param(previewWidth, previewHeight, displayRotation);
        }
        if (cameraManager != null) {
            if (virtualMode) {
                cameraManager.startPreview(virtualTexture, virtualMode);
            } else {
                cameraManager.startPreview(cameraTexture, virtualMode);
            }
            cameraManager.setFaceDetectEnabled(virtualMode, xiangxinLicensePath);
        }
    }

    /**
     * Raw YUV frames go to the renderer only while a fabby effect is showing. A negative push
     * result is logged and the frame is dropped.
     */
    @Override
    public void onCapYuv(final byte[] data, int width, int height, int strSize, long timestamp) {
        if (renderManager != null && fabbyShowing) {
            int ret = renderManager.push_yuv(data, width, height, strSize, timestamp);
            if (ret < 0) {
                Log.e(logTag, "m_rendManager.push_yuv = " + ret);
            }
        }
    }

    /**
     * Clearing fabbyPath makes a later initRender open mode 0 instead of reopening the dismissed
     * effect.
     */
    @Override
    public void dismissFabby() {
        fabbyShowing = false;
        fabbyPath = null;
        if (renderManager != null) {
            renderManager.open(0, "");
        }
    }

    @Override
    public void muteLocalVideoStream(boolean isMute, boolean isSession) {
        if (isSession) {
            stop(0);
        } else {
            start(0);
        }
    }

    /**
     * The front-camera preference is set before opening, so the open uses the requested facing.
     */
    @Override
    public void openCamera(boolean isFront) {
        if (cameraManager != null) {
            cameraManager.setPreferFront(isFront);
            cameraManager.openCamera(false);
        }
    }

    /**
     * Stores the levels in effectParams and the composer map, then applies them. When beautyType
     * changes, restartRender is posted and the immediate apply is skipped, because initRender
     * reapplies effectParams once the new manager is ready. When called on the main thread, the
     * posted runnable runs only after this method returns, so it sees the new beautyType assigned
     * below.
     */
    @Override
    public void setBeauty(float beautyLevel, float brightenLevel, float faceThinLevel, float eyeEnlargeLevel, float filterLevel, Map<String, Float> composerNodeMap, int beautyType) {
        if (effectParams == null) {
            effectParams = new EffectParams();
        }
        composerParams = composerNodeMap;
        boolean needUpdateAllBeautyParams = true;
        if(this.beautyType != beautyType){
            needUpdateAllBeautyParams = false;
            restartRender();
            this.beautyType = beautyType;
        }
        if(beautyType == 0){
            // Levels in (0.05, 1] enable face feature 16; anything else disables it and stores 0.
            // For example 0.03 or 1.2 both end up as 0.
            if (faceThinLevel > 0.05 && faceThinLevel <= 1) {
                setFaceFind(16, true);
            } else {
                setFaceFind(16, false);
                faceThinLevel = 0;
            }

            // Same rule with feature 256 for eye enlargement: 0.5 enables it and is kept, 0.04
            // disables it and becomes 0.
            if (eyeEnlargeLevel > 0.05 && eyeEnlargeLevel <= 1) {
                setFaceFind(256, true);
            } else {
                setFaceFind(256, false);
                eyeEnlargeLevel = 0;
            }
            effectParams.set_effect_param(10, 0);
        }else {
            // For beautyType 1, face detection features 16 and 256 are turned off, and the filter
            // level is written to index 10 instead of being forced to 0.
            setFaceFind(16, false);
            setFaceFind(256, false);
            effectParams.set_effect_param(10, filterLevel);
        }
        effectParams.set_effect_param(2, brightenLevel);
        effectParams.set_effect_param(1, beautyLevel);
        effectParams.set_effect_param(5, faceThinLevel);
        effectParams.set_effect_param(8, eyeEnlargeLevel);
        // Index 0 and the makeup mode are set to fixed values on every call, whatever the caller
        // passed.
        effectParams.set_effect_param(0, 0.6F);
        effectParams.set_makeup_mode(1);
        if (needUpdateAllBeautyParams) {
            applyBeautyParams(renderManager, effectParams, false);
        }
    }

    @Override
    public void setCameraControlCallback(ICameraControlCallback callback) {
        cameraControlCallback = callback;
    }

    public void setCallback(IVideoRenderItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setFaceFind(int which, boolean open) {
        if (cameraManager != null) {
            cameraManager.setFeature(which, open);
        }
    }

    /**
     * Only filterType 1 is handled, through applyFilter; other types are ignored.
     */
    @Override
    public void setFilter(int filterType, String path, float percent) {
        if (filterType == 1) {
            applyFilter(renderManager, path, percent);
        }
    }

    @Override
    public void setFocusTouch(int x, int y, int width, int height) {
        if (cameraManager != null) {
            cameraManager.focusAt(x, y, width, height);
        }
    }

    @Override
    public void setGestureFind(boolean isOpen) {
        gestureFind = isOpen;
        if (cameraManager != null) {
            cameraManager.setGestureEnabled(gestureFind);
        }
    }

    /**
     * Also creates the camera manager on first use: it takes the shared instance for the activity,
     * registers this item for callbacks, and initialises gesture detection with the configured
     * model path and enabled state. Mirroring then follows the land-mode flag.
     */
    @Override
    public void setLandMode(boolean isLandMode) {
        if (videoDisabled) {
            return;
        }
        landMode = isLandMode;
        if (cameraManager == null) {
            // Without an activity, set through setActivity, no camera manager can be obtained and
            // land mode is only recorded.
            if (activityRef == null) {
                return;
            }
            cameraManager = LiveCameraManager.getInstance(activityRef.get());
            if (cameraManager != null) {
                cameraManager.setCallback(this);
                cameraManager.initGestureDetect(gestureModelPath);
                cameraManager.setGestureEnabled(gestureFind);
            }
        }
        if (cameraManager != null) {
            cameraManager.setMirror(isLandMode);
        }
    }

    @Override
    public void setLinkEngine(QHLiveCloudHostInEngine engine) {
        // Held weakly so this item does not keep the engine alive. getHostInEngine returns null
        // once it is collected or cleared.
        if(engine != null) {
            engineRef = new WeakReference<>(engine);
        } else {
            engineRef = null;
        }
    }

    /**
     * Posted to the main thread so the path is written on the same thread as initRender, which
     * reads it to reload the shader after a rebuild.
     */
    @Override
    public void setLiquifyShader(String shaderPath) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    liquifyShaderPath = shaderPath;
                    if (renderManager != null) {
                        renderManager.reloadLiquifyShader(shaderPath);
                    }
                }
            });
        }
    }

    /**
     * Copies the configuration used by the later init steps, so it must run before the surface
     * arrives. beautyType may be downgraded to 0 below.
     */
    @Override
    public void setRenderInfo(RenderItemInfo info) {
        frontCamera = info.frontCamera;
        forceFaceFind = info.isForceFaceFind;
        faceNotFindCallbackTime = info.faceNotFindCallBackTime;
        gestureModelPath = info.gestureModelPath;
        gestureFind = info.isGestureFind;
        videoDisabled = info.disableVideo;
        virtualMode = info.isVirtualMode;
        xiangxinLicensePath = info.xiangxinLicensePathAndName;
        byteEffectModelPath = info.byteEffectModelPath;
        byteEffectLicensePath = info.byteEffectLicensePathAndName;
        byteEffectComposerPath = info.byteEffectComposerPath;
        byteEffectMakeupPath = info.byteEffectMakeupPath;
        beautyType = info.beautyType;
        fabbyModelPath = info.fabbyModelPath;
        // Fall back to the default beauty when the byte effect resources are incomplete
        if (TextUtils.isEmpty(byteEffectModelPath) || TextUtils.isEmpty(byteEffectLicensePath)
                || TextUtils.isEmpty(byteEffectComposerPath) || TextUtils.isEmpty(byteEffectMakeupPath)) {
            beautyType = 0;
        }
        // A -1000 effect error in any earlier instance keeps the byte effect pipeline off.
        if (effectErrorOccurred) {
            beautyType = 0;
        }
    }

    /**
     * A non-null surface creates the virtual texture once, on the external OES target, and
     * schedules init if no renderer exists. A null surface stops rendering completely.
     */
    @Override
    public void setSurface(SurfaceTexture surface, int width, int height) {
        inputSurface = surface;
        if (surface != null) {
            if (virtualTexture == null) {
                virtualTexture = new SurfaceTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
            }
            if (renderManager == null) {
                scheduleInitRender();
            }
        } else {
            stop(0);
        }
    }

    @Override
    public boolean setZoom(int percent) {
        if (cameraManager != null) {
            return cameraManager.setZoom(percent);
        }
        return false;
    }

    /**
     * The path is stored so a later initRender reopens mode 3, and fabbyShowing lets onCapYuv
     * start feeding frames.
     */
    @Override
    public void showFabby(String modePath) {
        fabbyPath = modePath;
        if (renderManager != null) {
            renderManager.open(3, fabbyPath);
        }
        fabbyShowing = true;
    }

    /**
     * Registers this item as the engine's audio frame sink; onAudioFrame then forwards PCM to the
     * item callback. A missing engine is logged with an exception so the log carries a stack
     * trace.
     */
    @Override
    public void startRecordAudio() {
        QHLiveCloudHostInEngine engine = getHostInEngine();
        if(engine == null) {
            Log.e(logTag, "getHostInEngine==null", new NullPointerException("startRecordAudio"));
            return;
        }
        engine.setAudioFrameCallback(this);
    }

    @Override
    public void stop(int videoSource) {
        stopRender(videoSource, null);
    }

    @Override
    public void stopCamera() {
        stop(5);
    }

    /**
     * Unregisters the audio sink; an exception thrown by the engine is logged, not propagated.
     */
    @Override
    public void stopRecordAAC() {
        QHLiveCloudHostInEngine engine = getHostInEngine();
        if(engine == null) {
            Log.e(logTag, "getHostIEngine==null", new NullPointerException("stopRecordAAC"));
            return;
        }

        try {
            engine.setAudioFrameCallback(null);
        } catch (Exception e) {
            Log.e(logTag, "stopRecordAAC", e);
        }
    }

    @Override
    public void switchCamera() {
        if (cameraManager != null) {
            cameraManager.switchCamera(false);
        }
    }

    @Override
    public void turnOffFlash() {
        if (cameraManager != null) {
            cameraManager.turnOffFlash();
        }
    }

    @Override
    public void turnOnFlash() {
        if (cameraManager != null) {
            cameraManager.turnOnFlash();
        }
    }


    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * The camera may open before or after the surface arrives, so this also schedules init.
     * initRender returns until both are ready.
     */
    @Override
    public void onOpenCameraSuccess() {
        if (renderManager == null) {
            scheduleInitRender();
        }
    }

    /**
     * Only an actual change updates the stored size and stride and notifies listeners, so repeated
     * reports with the same size cause no work.
     */
    @Override
    public void onCameraPreviewSize(int w, int h, int stride) {
        LivingLog.debug(logTag, "onCameraPreviewSize W=" + w + " h=" + h + " s=" + stride);
        if (previewWidth != w || previewHeight != h || previewStride != stride) {
            previewWidth = w;
            previewHeight = h;
            previewStride = stride;
            notifySizeChanged();
        }
    }

    /**
     * Releases the shared camera manager and drops the activity reference. Until setActivity is
     * called again, setLandMode cannot obtain a new camera manager.
     */
    public void clearCamera() {
        if (cameraManager != null) {
            cameraManager.release();
            cameraManager = null;
        }
        if (activityRef != null) {
            activityRef = null;
        }
    }

    @Override
    public void destroy() {
        clearCamera();
    }

    /**
     * Forwards the current display rotation from the activity's window manager to the camera.
     */
    @Override
    public void onConfigurationChanged() {
        if (cameraManager != null) {
            cameraManager.updateDisplayOrientation(activityRef.get().getWindowManager().getDefaultDisplay().getRotation());
        }
    }

    @Override
    public void onFaceFind(boolean open) {
        if (cameraControlCallback != null) {
            cameraControlCallback.onFaceFind(open);
        }
    }

    @Override
    public void seekTo(long time) {

    }

    /**
     * Releases the renderer synchronously on the caller's thread, without the stop step that
     * stopRender performs.
     */
    @Override
    public void release() {
        if (renderManager != null) {
            RenderManager manager = renderManager;
            renderManager = null;
            manager.release();
        }
    }

    /**
     * Only a real change takes effect. Land mode is derived as rotation % 180 == 0, so 0 and 180
     * give land mode and 90 and 270 do not; listeners then get the size in the new orientation.
     */
    @Override
    public void setRotation(int rotation) {
        if (displayRotation != rotation) {
            displayRotation = rotation;
            if (renderManager != null) {
                renderManager.change_param(previewWidth, previewHeight, displayRotation);
            }
            setLandMode((displayRotation % 180) == 0);
            notifySizeChanged();
        }
    }

    @Override
    public IBaseCameraControl getCameraControl() {
        return this;
    }

    /**
     * These camera getters return 0 or false when no camera manager exists yet.
     */
    @Override
    public int getCameraPreviewHeight() {
        if (cameraManager != null) {
            return cameraManager.getPreviewHeight();
        }
        return 0;
    }

    @Override
    public int getCameraPreviewWidth() {
        if (cameraManager != null) {
            return cameraManager.getPreviewWidth();
        }
        return 0;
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
    public boolean getFacePointF(PointF[] faceData, boolean must) {
        if (cameraManager != null) {
            return cameraManager.getFacePoints(faceData, must);
        }
        return false;
    }

    @Override
    public boolean getFacePointF(FaceUBaseSurface.FaceUFaceInfo[] faceData, boolean must) {
        if (cameraManager != null) {
            return cameraManager.fillFaceInfo(faceData,must);
        }
        return false;
    }

    /**
     * Returns the camera manager's data path, or an empty string when there is no camera manager.
     */
    @Override
    public String getFuface() {
        if (cameraManager != null) {
            return cameraManager.getDataPath();
        }
        return "";
    }

    @Override
    public String getGesture(boolean must) {
        if (cameraManager != null) {
            return cameraManager.getGestureJson(must);
        }
        return null;
    }

    @Override
    public int getID() {
        return 0;
    }

    @Override
    public int getMaxZoom() {
        if (cameraManager != null) {
            return cameraManager.getMaxZoom();
        }
        return 0;
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public List<SGPlayerInfoEx> getPlayingVideos() {
        return null;
    }

    @Override
    public int getRealHeight() {
        return 0;
    }

    @Override
    public int getRealWidth() {
        return 0;
    }

    @Override
    public int getRotate() {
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
    public boolean isFlashOn() {
        if (cameraManager != null) {
            return cameraManager.isTorchOn();
        }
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
    public boolean isInverse() {
        return false;
    }

    @Override
    public boolean isSupportFlash() {
        if (cameraManager != null) {
            return cameraManager.hasFlash();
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
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void reversePlay(boolean reverse) {

    }

    /**
     * Direct parameter path, used only once a renderer exists. It adopts the given object as
     * effectParams, turns face feature 16 on if index 8, 5 or 6 exceeds 0.05 (for example eye
     * level 0.2 turns it on), and passes the whole object to the renderer without the composer
     * handling.
     */
    @Override
    public void setBeauty(EffectParams params) {
        if (renderManager == null || params == null) {
            return;
        }
        if (effectParams != params) {
            effectParams = params;
        }
        if (effectParams.get_effect_param(8)> 0.05 || effectParams.get_effect_param(5) > 0.05  ||effectParams.get_effect_param(6) > 0.05 ) {
            setFaceFind(16, true);
        } else {
            setFaceFind(16, false);
        }

        renderManager.setEffectParams(params);
    }

    @Override
    public void setEndPos(long endPos) {

    }

    @Override
    public void setInBackground(boolean b) {

    }

    @Override
    public void setLoopInfo(long l, long l1) {

    }

    @Override
    public void setMute(boolean b) {

    }

    @Override
    public void enableAudioVolumeIndication(boolean enable) {

    }

    @Override
    public int getAudioVolumeIndication() {
        return -1;
    }

    /**
     * Reports the camera manager's preview size, not the stored fields. Land mode passes width
     * then height; otherwise they are swapped, so a 1280x720 preview is reported as 720x1280.
     * Nothing is sent when either size is 0, for example before a camera manager exists.
     */
    private void notifySizeChanged() {
        if (callback != null) {
            int width = getCameraPreviewWidth();
            int height = getCameraPreviewHeight();
            if (width > 0 && height > 0) {
                if (landMode) {
                    callback.onSizeChanged(width, height);
                } else {
                    callback.onSizeChanged(height, width);
                }
            }
        }
    }

    /**
     * Rebuild used when the beauty pipeline changes. renderReady is cleared at once so calls made
     * before the rebuild push nothing. On the main thread the camera is closed and the old manager
     * released synchronously, before initRender or initVirtualRender builds the new one and
     * restarts the preview.
     */
    private void restartRender() {
        renderReady.set(false);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeCamera();
                if (renderManager != null) {
                    RenderManager manager = renderManager;
                    renderManager = null;
                    manager.release();
                }
                if (virtualMode) {
                    initVirtualRender();
                } else {
                    initRender();
                }
            }
        });
    }

    /**
     * Runs on the engine's audio thread and passes each PCM frame straight to the item callback
     * with its format.
     */
    @Override
    public void onAudioFrame(byte[] audioData, int sampleRate, int numOfChannels, int bitDepth) {
        LivingLog.debug(logTag, "onAudioFrame audioDatalen=" + audioData.length + " sampleRate=" + sampleRate + " numOfChannels=" + numOfChannels + " bitDepth=" + bitDepth);
        if (callback != null) {
            callback.onCapAudioPCM(audioData, sampleRate, numOfChannels, bitDepth);
        }
    }

    private QHLiveCloudHostInEngine getHostInEngine() {
        if(engineRef == null)
            return null;
        return engineRef.get();
    }

    /**
     * All render construction goes through the main looper, which orders it against stopRender and
     * restartRender. videoDisabled is checked when the runnable runs, not when it is posted.
     */
    private void scheduleInitRender() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (videoDisabled) {
                    return;
                }
                if (virtualMode) {
                    initVirtualRender();
                } else {
                    initRender();
                }
            }
        });
    }
}
