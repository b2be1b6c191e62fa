package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.bralefen.video_render.gift.IH5PlayContorlInterface;
import com.bralefen.video_render.gift.WebmVideoBaseSurface;
import com.mediatools.ogre.base.MTDeviceInfo;
import com.mediatools.ogre.base.MTGestureLayerInfo;
import com.mediatools.ogre.base.MTLayerSettings;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTResourceInfoHolder;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FaceBrightnessDetector;
import com.openglesrender.FaceDetectionBaseSurface;
import com.openglesrender.FaceUBaseSurface;
import com.openglesrender.FloatHeartSourcesManager;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.SurfaceTextureBaseSurface;
import com.qihoo.faceapi.util.QhFaceInfo;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {

    private Object screenKey;
    private IVideoRenderListener videoRenderListener;
    ICameraControlCallback cameraControlCallback;
    private MTResourceInfoHolder gestureResourceHolder;
    private WeakReference<Activity> activityRef;
    IGiftInfo giftInfo;
    private int surfaceState;
    private boolean hasStarted;
    private FaceDetectionBaseSurface faceDetectionSurface;
    private MTOgreBaseLayer gestureLayer;

    private AtomicBoolean isReady = new AtomicBoolean(false);
    private AtomicLong requestSeq = new AtomicLong(0L);
    private AtomicLong appliedSeq = new AtomicLong(1L);
    private Map<String, Integer> positionByUid = new HashMap<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private SingleBaseGlRenderer glRenderer = null;
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private MTDeviceInfo deviceInfo = new MTDeviceInfo();
    private BaseRender.DisplayMode displayMode = defaultDisplayMode;
    private FloatHeartSourcesManager floatHeartManager = null;

    AudioMixer audioMixer;
    private FaceURenderBaseSurface faceRenderSurface;
    private FaceURenderBaseSurface faceUEffectSurface;
    private FramebufferBaseSurface framebufferSurface;
    private FramebufferBaseSurface framebufferSurface2;
    private BitmapBaseSurface bitmapSurface;
    private BitmapBaseSurface bitmapSurfaceB;
    private BitmapBaseSurface bitmapSurface2;

    private EngineSurfaceTextureBaseSurface engineSurface2;

    private EngineSurfaceTextureBaseSurface engineSurface5;

    private FaceBrightnessDetector faceBrightnessDetector;

    private boolean isCreated = false;
    private boolean isLandscape = false;

    private BaseSurface baseSurfaceTarget;
    private int brightnessSourceId;

    private boolean brightnessFrontCamera = false;
    private int brightnessRenderMode = 1;
    private int brightnessRenderInterval = 15;
    private int brightnessMode = 0;

    private void setupBrightnessDetector(SourceBaseSurface sourceSurface, int sourceId) {
        if (glRenderer != null) {
            Runnable setupTask = () -> {
                // Only the first call builds the detector. Later calls keep the first source
                // surface and id, even if they pass others.
                if (faceBrightnessDetector != null)
                    return;
                faceBrightnessDetector = new FaceBrightnessDetector(brightnessFrontCamera, brightness -> {
                    if (brightnessListener != null) {
                        // The brightness is scaled by 100 and truncated, e.g. 0.456 reports 45.
                        brightnessListener.onFaceBrightness((int) (brightness * 100.f));
                    }
                });
                baseSurfaceTarget = sourceSurface;
                brightnessSourceId = sourceId;
                // The detection area is a square whose side is a third of the source width, e.g.
                // 720 gives 240x240. The source height is not used.
                int w = sourceSurface.getSurfaceWidth() / 3;
                int h = w;
                faceBrightnessDetector.init(null, w, h);
                FaceBrightnessDetector.GetFaceBrightnessBaseRender faceBrightnessBaseRender = new FaceBrightnessDetector.GetFaceBrightnessBaseRender(sourceSurface.getTextureType(), brightnessRenderMode, brightnessRenderInterval, new FaceUBaseSurface.FaceUBaseSurfaceListener() {
                    @Override
                    public String onGetFaceUInstructions(String id_prefix) {
                        return null;
                    }

                    @Override
                    public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfos) {
                        // Camera control takes precedence over the detection surface. Both paths
                        // return 0 when a face was filled in and -1 otherwise.
                        IBaseCameraControl cameraControlx = getCameraControl();
                        if (cameraControlx != null) {
                            return cameraControlx.getFacePointF(faceUFaceInfos, false) ? 0 : -1;
                        } else if (faceDetectionSurface != null) {
                            QhFaceInfo faceInfo = faceDetectionSurface.getFaceInfo();
                            if (faceInfo != null) {
                                // Only the first slot is filled. This needs a non-empty array, at
                                // least 95 face points, 190 point values and 3 angle values.
                                FaceUBaseSurface.FaceUFaceInfo faceUFaceInfo = faceUFaceInfos[0];
                                // The detection size is the target size divided by
                                // downscaleFactor, e.g. 1280x720 with factor 4 gives 320x180.
                                faceUFaceInfo.mFaceDetWidth = baseSurfaceTarget.getSurfaceWidth() / downscaleFactor;
                                faceUFaceInfo.mFaceDetHeight = baseSurfaceTarget.getSurfaceHeight() / downscaleFactor;
                                faceUFaceInfo.mFrontCamera = false;
                                // Face points are normalized (x, y) pairs, scaled to the detection size
                                for (int i = 0; i < 95; ++i) {
                                    faceUFaceInfo.mFacePoints[i].x = faceInfo.points[2 * i + 0] * faceUFaceInfo.mFaceDetWidth;
                                    faceUFaceInfo.mFacePoints[i].y = faceInfo.points[2 * i + 1] * faceUFaceInfo.mFaceDetHeight;
                                }
                                faceUFaceInfo.mDetected = true;
                                faceUFaceInfo.mOpenMouth = faceInfo.isMouthOpen == 1;
                                faceUFaceInfo.mAngleX = faceInfo.attrs_3D[0];
                                faceUFaceInfo.mAngleY = faceInfo.attrs_3D[1];
                                faceUFaceInfo.mAngleZ = faceInfo.attrs_3D[2];
                                return 0;
                            }
                        }
                        return -1;
                    }

                    @Override
                    public void onFaceUStateChanged(FaceUBaseSurface faceUBaseSurface, int i, int i1) {

                    }
                });

                // The first render draws the source into the detector at w x h; the second draws
                // the detector onto the screen surface for sourceId at offset 40, 300.
                BaseRender baseRender = glRenderer.addBaseRender(sourceSurface, faceBrightnessBaseRender, faceBrightnessDetector, false);
                if (baseRender != null) {
                    baseRender.setViewport(BaseRender.DisplayMode.FULL, 0, 0, w, h);
                }

                BaseRender baseRender2 = glRenderer.addBaseRender(faceBrightnessDetector, glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(sourceId)), false);
                if (baseRender2 != null) {
                    baseRender2.setViewport(BaseRender.DisplayMode.FULL, 40, 300, w, h);
                }

                if (brightnessListener != null) {
                    brightnessListener.onChangeBrightnessType(getBrightnessTypeName(brightnessMode));
                }
            };
            // Run directly when already on the render thread, otherwise queue it there
            if (Thread.currentThread() == glRenderer.getWorkThread()) {
                setupTask.run();
            } else {
                glRenderer.queueEvent(setupTask);
            }
        }
    }

    public interface BrightnessListener {
        void onFaceBrightness(int brightness);

        void onChangeBrightnessType(String brightnessType);
    }
    private BrightnessListener brightnessListener;

    private void stopH5Video(H5PlayVideoInfo h5PlayVideoInfo) {
        h5PlayVideoInfo.mVideoAction = 5;
        notifyH5Video(h5PlayVideoInfo, 0);
    }

    private void createGestureLayer() {
        if (glRenderer != null) {
            glRenderer.queueEvent(() -> {
                EngineSurfaceTextureBaseSurface engineSurfaceTextureBaseSurface = createGesture3DSurface();
                if (engineSurfaceTextureBaseSurface != null) {
                    // Only one gesture layer exists at a time: the old one is destroyed before the
                    // new one is created. If no 3D surface is returned, the old layer stays.
                    if (gestureLayer != null) {
                        gestureLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(gestureLayer);
                        gestureLayer = null;
                    }

                    // deviceInfo is a shared field, and these values overwrite it on every call.
                    deviceInfo.scaleFactor = 0.825f;
                    deviceInfo.timeInterval = 1.5f;

                    MTGestureLayerInfo gestureLayerInfo = new MTGestureLayerInfo();
                    gestureLayerInfo.deviceInfo = deviceInfo;
                    gestureLayerInfo.settings = new MTLayerSettings();
                    String gestureInfo = MTGestureLayerInfo.serialInfo(gestureLayerInfo);
                    gestureLayer = engineSurfaceTextureBaseSurface.createOgreBaseLayer("LAYER_GESTURE", gestureInfo, null);
                }
            });
        }
    }

    private void reportH5VideoFailure(H5PlayVideoInfo h5PlayVideoInfo, int errorCode) {
        notifyH5Video(h5PlayVideoInfo, 0);
    }

    private int downscaleFactor = 4;

    private void fillColorRgb(int color, int index, float[] dst) {
        // The red, green and blue bytes go to dst[3*index] through dst[3*index+2], and the top
        // byte is ignored. For example, 0xFF8000 at index 1 writes 255, 128, 0 into dst[3..5]. dst
        // needs at least 3*index+3 entries.
        dst[3 * index + 0] = (float) (((color) >> 16) & 0xFF);
        dst[3 * index + 1] = (float) (((color) >> 8) & 0xFF);
        dst[3 * index + 2] = (float) (((color)) & 0xFF);
    }

    private int lastWidth = 0;

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private void setLiveViewport(int w, int h) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Give the camera item and every effect layer the same viewport on the live surface
                int idx = findCameraItemIndex();
                // Without a camera item, nothing is resized, including the effect layers.
                if (idx >= 0) {
                    RenderItemBaseSurface renderItem = renderItemSurfaces.get(idx);
                    if (renderItem != null) {
                        renderItem.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        if (faceRenderSurface != null) {
                            faceRenderSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                        if (framebufferSurface != null) {
                            framebufferSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                        if (framebufferSurface2 != null) {
                            framebufferSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                        if (faceUEffectSurface != null) {
                            faceUEffectSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                        if (engineSurface2 != null) {
                            engineSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                        if (bitmapSurfaceB != null) {
                            bitmapSurfaceB.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                        if (bitmapSurface2 != null) {
                            bitmapSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                        if (engineSurface5 != null) {
                            engineSurface5.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, w, h);
                        }
                    }
                }
            }
        });
    }

    void notifyVideoSizeChanged(int index, int width, int height) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface renderItem = renderItemSurfaces.get(index);
                if (renderItem != null) {
                    renderItem.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    Activity getActivity() {
        // The field is read once, so a concurrent change cannot swap the reference between the
        // null check and get().
        WeakReference<Activity> ref = this.activityRef;
        if (ref != null) {
            return ref.get();
        }
        return null;
    }

    AudioMixer getAudioMixer() {
        return audioMixer;
    }

    public void __setViewLayout(int index, Rect position) {
        // The layout uses whichever display mode is current at call time.
        applyLayout(index, position, displayMode);
    }

    private LinkedHashMap<String, SurfaceTextureBaseSurface> cachedSurfaces = new LinkedHashMap<>();
    private LinkedHashMap<String, SurfaceTextureBaseSurface> bottomVideoSurfaces = new LinkedHashMap<>();


    private void putBottomVideoSurface(H5PlayVideoInfo h5PlayVideoInfo, SurfaceTextureBaseSurface videoSurface) {
        bottomVideoSurfaces.put(h5PlayVideoInfo.getIdKey(), videoSurface);
    }

    private void putTopVideoSurface(H5PlayVideoInfo h5PlayVideoInfo, SurfaceTextureBaseSurface videoSurface) {
        cachedSurfaces.put(h5PlayVideoInfo.getIdKey(), videoSurface);
    }

    @Override
    public int addGestureResInfo(List<GestureTransferInfo> list) {
        // A null list clears the resources, turns gesture finding off, closes the layer and
        // returns 1. Any non-null list, even an empty one, returns 0.
        if (list == null) {
            gestureResourceHolder = null;
            setGestureFind(false);
            closeGestureLayer();
            return 1;
        }
        setGestureFind(true);
        // Resources accumulate across calls in one holder, and the whole holder is serialized each
        // time.
        if (gestureResourceHolder == null) {
            gestureResourceHolder = new MTResourceInfoHolder();
        }
        for (int i = 0; i < list.size(); i++) {
            GestureTransferInfo transferInfo = list.get(i);
            // Null entries in the list are skipped.
            if (transferInfo != null) {
                gestureResourceHolder.addResInfo(transferInfo.id, transferInfo.path);
            }
        }
        addGestureResourceInfo(MTResourceInfoHolder.serialInfo(gestureResourceHolder));
        return 0;
    }

    public void addGestureResourceInfo(String resourceInfo) {
        if (glRenderer != null) {
            glRenderer.queueEvent(() -> {
                // Resource info that arrives before a gesture layer exists is dropped, not kept
                // for later.
                if (gestureLayer != null) {
                    gestureLayer.getEngineSurfaceTextureBaseSurface().addGestureResourceInfo(gestureLayer, resourceInfo);
                }
            });
        }
    }

    @Override
    public void addH5Video(H5PlayVideoInfo h5PlayVideoInfo) {
        if (h5PlayVideoInfo == null) {
            return;
        }
        // A loop count of 0 becomes 1 and any negative count becomes 0; positive counts pass
        // unchanged. Because the caller's object is modified, a second call with the same info
        // sees the adjusted value.
        if (h5PlayVideoInfo.mLoop == 0) {
            h5PlayVideoInfo.mLoop = 1;
        } else if (h5PlayVideoInfo.mLoop < 0) {
            h5PlayVideoInfo.mLoop = 0;
        }
        final H5PlayVideoInfo videoInfo = h5PlayVideoInfo;
        glRenderer.queueEvent(() -> {
            String videoFile = videoInfo.mPlayUrl;
            boolean needDownload = true;
            if (!TextUtils.isEmpty(videoInfo.mFilePath) && FileUtilsLite.fileExists(videoInfo.mFilePath)) {
                videoFile = videoInfo.mFilePath;
                needDownload = false;
            }
            SurfaceTextureBaseSurface surfaceObject = findSurfaceByInfo(videoInfo);
            IH5PlayContorlInterface h5PlayContorlInterface = null;
            // An existing surface is kept only if it implements IH5PlayContorlInterface and
            // matchesVideo returns false. In every other case it is removed here, so a new one can
            // be built below.
            if (surfaceObject != null && surfaceObject instanceof IH5PlayContorlInterface) {
                IH5PlayContorlInterface videoSurface = (IH5PlayContorlInterface) surfaceObject;
                if (!videoSurface.matchesVideo(videoInfo)) {
                    h5PlayContorlInterface = videoSurface;
                } else {
                    removeVideoSurface(videoInfo);
                    surfaceObject = null;
                }
            } else if (surfaceObject != null) {
                removeVideoSurface(videoInfo);
                surfaceObject = null;
            }
            // Actions above 1 only act on a kept player and never create a surface. Action 4
            // removes the player, and values above 4 do nothing.
            if (videoInfo.mVideoAction > 1) {
                // Control actions need an existing player
                if (h5PlayContorlInterface == null) {
                    reportH5VideoFailure(videoInfo, -1001);
                    return;
                }
                switch (videoInfo.mVideoAction) {
                    case 2: {
                        h5PlayContorlInterface.pause2();
                        break;
                    }
                    case 3: {
                        h5PlayContorlInterface.start2();
                        break;
                    }
                    case 4: {
                        removeVideoSurface(videoInfo);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                return;
            }
            final Object screenTarget;
            if (surfaceObject == null) {
                // Only action 1 creates a player; any other action without a surface clears the
                // entry and reports 1000.
                if (videoInfo.mVideoAction != 1) {
                    removeVideoSurface(videoInfo);
                    reportH5VideoFailure(videoInfo, 1000);
                    return;
                }
                if (TextUtils.equals(videoInfo.mVideoType, "h264")) {
                    final H264VideoBaseSurface videoSurface = new H264VideoBaseSurface(getContext(), mainHandler);
                    surfaceObject = videoSurface;
                    videoSurface.setVideoInfo(videoInfo);
                    final int ret = videoSurface.initFromUrl(videoFile, videoInfo.mLoop, needDownload);
                    videoSurface.setStateListener(h5PlayStateListener);
                    if (ret < 0) {
                        // Neither top nor bottom map holds this surface yet, so releasing it is
                        // enough to undo the failed init.
                        releaseVideoSurface(surfaceObject);
                        removeVideoSurface(videoInfo);
                        reportH5VideoFailure(videoInfo, ret);
                        return;
                    }

                } else {
                    WebmVideoBaseSurface webmVideoSurface = new WebmVideoBaseSurface(videoFile, videoInfo.mMd5, videoInfo.mLoop);
                    webmVideoSurface.setVideoInfo(videoInfo);
                    final int ret = webmVideoSurface.init();
                    webmVideoSurface.setStateListener(h5PlayStateListener);
                    if (ret < 0) {
                        releaseVideoSurface(webmVideoSurface);
                        reportH5VideoFailure(videoInfo, ret);
                        return;
                    }
                    // The surface is assigned only after init succeeds, so a failed webm surface
                    // is never added to a map.
                    surfaceObject = webmVideoSurface;
                }
                // A positive mZorderIndex targets the fourth screen surface and the top map; 0 or
                // below targets the extra screen surface and the bottom map. The branch for a kept
                // surface below applies the same rule.
                if (videoInfo.mZorderIndex > 0) {
                    screenTarget = getFourthScreenSurface();
                    putTopVideoSurface(videoInfo, surfaceObject);
                } else {
                    screenTarget = getExtraScreenSurface();
                    putBottomVideoSurface(videoInfo, surfaceObject);
                }
                final BaseRender baseRender = glRenderer.addBaseRender(surfaceObject, glRenderer.getScreenBaseSurface(screenTarget), true);
                // The map entry stored just above is dropped again when the surface cannot be
                // attached to its screen.
                if (baseRender == null) {
                    removeVideoSurface(videoInfo);
                    reportH5VideoFailure(videoInfo, -1);
                    return;
                }
            } else if (videoInfo.mZorderIndex > 0) {
                screenTarget = getFourthScreenSurface();
            } else {
                screenTarget = getExtraScreenSurface();
            }
            // Viewport y is flipped to the GL origin at the bottom
            final BaseSurface screenSurface = glRenderer.getScreenBaseSurface(screenTarget);
            // For example, with surfaceHeight 1280, mViewPortY 100 and mViewPortH 300, the bottom
            // edge is at GL y 880.
            surfaceObject.setViewportOnTarget(screenSurface, BaseRender.DisplayMode.CLIP, videoInfo.mViewPortX, surfaceHeight - videoInfo.mViewPortH - videoInfo.mViewPortY, videoInfo.mViewPortW, videoInfo.mViewPortH);
            // The order is re-sorted after every new or repositioned video.
            sortSurfacesByZOrder();
        });
    }

    @Override
    public void addFloatHeart(int id, int x, int y, int w, int h, int waterY, int waterH) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (floatHeartManager != null) {
                    floatHeartManager.showFloatHeart(id, glRenderer.getScreenBaseSurface(screenKey), x, y, w, h, waterY, waterH);
                }
            }
        });
    }

    @Override
    public void addLive(RenderItemInfo renderItemInfo, Rect position) {
        if (isReady.get()) {
            // Retry later, in the order of the requests
            Runnable runnable = new Runnable() {
                // The number is taken once, when the runnable is built, so reposting the same
                // instance keeps its place in line.
                final long seq = requestSeq.addAndGet(1);
                @Override
                public void run() {
                    if (!isReady.get()) {
                        // Only the request whose number equals appliedSeq may run. requestSeq
                        // starts at 0 and appliedSeq at 1, so the first request gets 1 and runs
                        // first. After it runs, appliedSeq advances and the next one can go, so
                        // requests 1, 2, 3 run in that order however their posts interleave.
                        if (seq == appliedSeq.get()) {
                            addLive(renderItemInfo, position);
                            appliedSeq.addAndGet(1);
                        } else {
                            // A request that is not yet its turn reposts itself to the main looper
                            // and checks again.
                            mainHandler.post(this);
                        }
                    } else {
                        // While isReady is set, the request keeps reposting itself and neither
                        // runs nor advances appliedSeq.
                        mainHandler.post(this);
                    }
                }
            };
            mainHandler.post(runnable);
        } else {
            // A uid that already holds a position is ignored. Otherwise it takes the lowest free
            // position from 0 to 9, e.g. 2 when 0, 1 and 3 are in use. When all ten are taken,
            // nothing is added.
            if (positionByUid.get(renderItemInfo.uid) == null) {
                Set<Integer> inUsedPosition = new HashSet<>(positionByUid.values());
                for (int i = 0; i < 10; i++) {
                    if (!inUsedPosition.contains(i)) {
                        // The Rect is copied, so later changes by the caller do not reach the
                        // added item.
                        addLive(renderItemInfo, i, new Rect(position), false);
                        break;
                    }
                }
            }
        }
    }

}
