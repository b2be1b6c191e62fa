package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.TextureView;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.render.opengl.EffectRender;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.FaceUBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.TransparentBaseRender;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.cocos2dx.lib.MTCocos2dxRender;

/**
 * SurfaceView that hosts up to ten render slots, indexed by position, plus overlay surfaces such
 * as the music title, link PK, drop-blood bitmaps, face effects and gesture layer; GL resources
 * are created and released only inside glRenderer.queueEvent runnables.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface,
        IRenderItemBaseControler {

    private boolean topRenderViewEnabled = false;
    private int lastWidth = 0;
    private int lastHeight = 0;

    private SurfaceHolderCallback surfaceCallbackFourth;

    private WeakReference<Activity> activityRef;

    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);

    private AtomicBoolean isReady = new AtomicBoolean(false);

    /**
     * Ordering tickets for calls deferred by addOrModifyLive. Tickets start at 1 (first addAndGet
     * on 0) and appliedSeq starts at 1, so the first deferred call is the first allowed to run.
     */
    private AtomicLong requestSeq = new AtomicLong(0);
    private AtomicLong appliedSeq = new AtomicLong(1);

    /**
     * The relation of between rendered user and view
     */
    private Map<String, Integer> positionByUid = new HashMap<>();

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private SingleBaseGlRenderer glRenderer = null;

    private IVideoRenderListener renderListener;

    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private BitmapBaseSurface musicTitleSurface = null;
    private BaseFilterBaseRender filterRender = null;

    private BitmapBaseSurface linkPkSurface = null;
    private int initStage = 0;

    private HashMap<String, BitmapBaseSurface> bitmapCache = new HashMap<>();
    private Bitmap musicTitleBitmap = null;

    private int liveVideoWidth = 360;
    private int liveVideoHeight = 640;

    /**
     * One-element buffer reused by getFacePointF; the element is created on first use.
     */
    private FaceUBaseSurface.FaceUFaceInfo[] faceInfoArray = new FaceUBaseSurface.FaceUFaceInfo[1];

    private IVideoAudioVolumeListener audioVolumeListener;
    private Runnable audioVolumeRunnable = null;

    int offsetX = 0;

    int offsetY = 0;

    int defaultHeight = 720;

    private int bloodOffsetX = 120;
    private int bloodOffsetY = 300;

    private TransparentBaseRender dropBloodLeftRender;
    private BitmapBaseSurface bitmapSurfaceOverlay;

    private TransparentBaseRender dropBloodRightRender;
    private BitmapBaseSurface bitmapSurfaceSticker;

    private FaceURenderBaseSurface faceUEffectSurface;
    private FaceURenderBaseSurface faceRenderSurface;

    private MTOgreBaseLayer gestureLayer;

    private RenderManager renderManager;
    private EffectRender effectRender;
    private FramebufferBaseSurface framebufferSurface2;

    private int dropBloodLeftWidth;
    private int dropBloodRightWidth;
    private int bloodHeight;

    private String auxFilterPath = "";
    private int cameraState = 0;
    private String currentAuxImagePath = "";
    private int auxFilterType = 0;

    AudioMixer audioMixer;

    IBaseCameraControl cameraControl;
    ICameraControlCallback cameraControlCallback;

    private IPlayerNetStatsListener playerNetStatsListener;

    private BaseSurface baseSurfaceTarget;
    private int brightnessSourceId;
    private int brightnessRenderMode = 1;
    private int brightnessMode = 0;

    @Override
    public void addOrModifyLive(RenderItemInfo renderItemInfo, Rect dstViewArea) {

        // Slots are changed directly only while isReady is false; otherwise the request is queued
        // on the main looper.
        if (!isReady.get()) {
            Integer pos = positionByUid.get(renderItemInfo.uid);

            // An unknown uid or a negative stored position is treated as a new item and gets a
            // fresh slot.
            if (pos == null || pos < 0) {
                if (pos == null) {
                    LogManagerLite.getInstance().reportWithCode("VideoRenderSurface", "addOrModifyLive", 0,
                            "VideoRenderSurface", "pos = null");
                } else if (pos < 0) {
                    LogManagerLite.getInstance().reportWithCode("VideoRenderSurface", "addOrModifyLive", 0,
                            "VideoRenderSurface", "pos = " + pos);
                }

                // Snapshot of the occupied slots. If all ten are taken the loop ends without a
                // break and nothing is added.
                Set<Integer> renders = new HashSet<>(this.positionByUid.values());

                // Take the first free position
                for (int i = 0; i < 10; i++) {
                    if (!renders.contains(i)) {

                        // The Rect is copied so later changes to the caller's object do not move
                        // the stored layout.
                        this.addLive(renderItemInfo, i, new Rect(dstViewArea), false);
                        break;
                    }
                }
            } else {
                // Update Rendering Layout
                this.__setViewLayout(pos, new Rect(dstViewArea));

                IVideoRenderItem renderItem = this.renderItems.get(pos);
                if (renderItem != null) {
                    // When the item already matches the requested info it is not re-added; only
                    // the layout above changes.
                    if (renderItem.equals(renderItemInfo)) {
                        return;
                    }
                } else {
                    Log.e("VideoRenderSurface", "mRenderItems.get(pos)==NULL");
                }
                this.addLive(renderItemInfo, pos, new Rect(dstViewArea), false);
            }
        } else {
            // Retry later, keeping deferred calls in the order they were made
            Runnable runnable = new Runnable() {
                // Ticket is taken when the runnable is created, so tickets follow call order.
                long ticket = requestSeq.addAndGet(1);

                @Override
                public void run() {
                    // While isReady is true the runnable reposts itself to the main looper and
                    // does not run.
                    if (isReady.get()) {
                        mainHandler.post(this);
                    } else {
                        // Only the runnable holding the next expected ticket may apply; the others
                        // repost. Incrementing appliedSeq afterwards releases the next ticket.
                        // Example: calls A and B get tickets 1 and 2; B reposts until A has run
                        // and raised appliedSeq to 2.
                        if (this.ticket == appliedSeq.get()) {
                            addOrModifyLive(renderItemInfo, dstViewArea);
                            appliedSeq.addAndGet(1);
                        } else {
                            mainHandler.post(this);
                        }
                    }
                }
            };

            mainHandler.post(runnable);
        }
    }

    IVideoRenderListener getRenderListener() {
        return renderListener;
    }


    @Override
    public int callCocosCommonProc(String key, int action, String option, String result, int maxResultLen) {
        return MTCocos2dxRender.callCommonProc(key, action, option, result, maxResultLen);
    }

    public void changeBrightnessType() {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Runs on the GL thread, so the mode switch and the detector rebuild never
                    // interleave with rendering.
                    SourceBaseSurface baseSurface = (SourceBaseSurface)VideoRenderSurfaceViewPlugin.this.baseSurfaceTarget;
                    if (baseSurface != null) {
                        // Mode cycles 0 → 1 → 2 → 0, and brightnessRenderMode takes the same
                        // value.
                        VideoRenderSurfaceViewPlugin.this.brightnessMode++;
                        if (VideoRenderSurfaceViewPlugin.this.brightnessMode >= 3) {
                            VideoRenderSurfaceViewPlugin.this.brightnessMode = 0;
                        }
                        switch (VideoRenderSurfaceViewPlugin.this.brightnessMode) {
                            case 0:
                                VideoRenderSurfaceViewPlugin.this.brightnessRenderMode = 0;
                                break;
                            case 1:
                                VideoRenderSurfaceViewPlugin.this.brightnessRenderMode = 1;
                                break;
                            case 2:
                                VideoRenderSurfaceViewPlugin.this.brightnessRenderMode = 2;
                                break;
                            default:
                                break;
                        }

                        // The detector is released and set up again so the new render mode takes
                        // effect on the same source.
                        VideoRenderSurfaceViewPlugin.this.releaseBrightnessDetector();

                        VideoRenderSurfaceViewPlugin.this.setupBrightnessDetector(baseSurface, VideoRenderSurfaceViewPlugin.this.brightnessSourceId);
                    }
                }
            });
        }
    }

    @Override
    public void changePostion(String streamId, int targetPosition) {
        // Negative targets are reported and ignored before any state is touched.
        if (targetPosition < 0) {
            LogManagerLite.getInstance().reportWithCode("VideoRenderSurface", "changePostion", 0,
                    "VideoRenderSurface", "newPos = " + targetPosition);
            return;
        }

        final Integer oldPos = this.positionByUid.get(streamId);

        if (oldPos != targetPosition) {

            // Whatever currently occupies the target slot is torn down before the moving stream
            // takes it.
            IVideoRenderItem renderItem = this.renderItems.get(targetPosition);
            if (renderItem != null) {
                int videoRecordSign = renderItem.getID();
                // Channel close is done under AudioMixer.lock, the same lock object the mixer is
                // guarded by.
                synchronized (AudioMixer.lock) {
                    if (this.audioMixer != null) {
                        this.audioMixer.closeChannel(videoRecordSign);
                    }
                }

                IBaseCameraControl control = renderItem.getCameraControl();
                // Detaching the camera callback also resets the cached camera and aux-filter state
                // of this view.
                if (control != null) {
                    control.setCameraControlCallback(null);
                    this.cameraControl = null;
                    this.cameraControlCallback = null;
                    this.cameraState = 0;
                    this.auxFilterPath = "";
                    this.auxFilterType = 0;
                    this.currentAuxImagePath = "";
                }

                renderItem.stop(0);
                renderItem.setRenderInfo(null);
            }

            // Map, list and surfaces must agree on the slot. The list swap moves the displaced
            // entry into the old position.
            this.positionByUid.remove(streamId);
            this.positionByUid.put(streamId, targetPosition);

            Collections.swap(this.renderItems, targetPosition, oldPos);
        }

        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {

                if (oldPos != targetPosition) {

                    // Surface work is done on the GL thread. The surface at the target is
                    // released, the moving surface is re-keyed to the target, and the old key is
                    // left empty.
                    RenderItemBaseSurface newSurface = renderItemSurfaces.get(targetPosition);
                    final RenderItemBaseSurface oldSurface = renderItemSurfaces.get(oldPos);

                    renderItemSurfaces.remove(oldPos);

                    if (newSurface != null) {
                        newSurface.getRenderItemInfo();
                        renderItemSurfaces.delete(targetPosition);

                        glRenderer.releaseBaseSurface(newSurface);
                    }

                    renderItemSurfaces.put(targetPosition, oldSurface);
                }
            }
        });
    }

    @Override
    public void changeVirtualLiveMode(int initStage) {
        // Same stage is a no-op.
        if (this.initStage == initStage) {
            return;
        }

        boolean isStarted = false;

        if (this.renderItems != null) {
            for (IVideoRenderItem renderItem : this.renderItems) {
                if (renderItem != null && renderItem.changeVirtualLiveMode(initStage)) {
                    isStarted = true;
                }
            }
        }

        // initStage is recorded only when at least one item switched and a listener exists, so an
        // unhandled request can be retried with the same value. The listener gets true only for
        // stage 3.
        if (this.renderListener != null && isStarted) {
            this.renderListener.onShowVirtualLive(initStage == 3, false);
            this.initStage = initStage;
        }
    }

    @Override
    public void clearGameBitmap() {
        if (glRenderer != null) {

            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Each cached surface is released on the GL thread before the cache is
                    // emptied.
                    if (null != bitmapCache) {
                        for (Map.Entry<String, BitmapBaseSurface> entry : bitmapCache.entrySet()) {
                            if (entry.getValue() != null) {
                                entry.getValue().release();
                            }
                        }
                        bitmapCache.clear();

                    }
                }
            });
        }
    }

    public void closeGestureLayer() {

        if (glRenderer != null) {

            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {

                    if (gestureLayer != null) {
                        gestureLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(gestureLayer);
                        gestureLayer = null;
                    }
                    // Called even when no gesture layer existed.
                    onGestureLayerClosed();
                }
            });
        }
    }

    public void destroyEffect() {
        this.renderManager.release();
        this.effectRender.release();
    }

    @Override
    public void dismissFaceU(boolean destroyGlRenderer) {
        // Camera-side face detection is turned off right away; the surface is released later on
        // the GL thread.
        IBaseCameraControl control = this.getCameraControl();
        if (control != null) {
            control.setFaceFind(1, false);
            control.setLiquifyShader("");
        }

        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceRenderSurface != null) {
                    glRenderer.releaseBaseSurface(faceRenderSurface);
                    faceRenderSurface = null;
                }
            }
        });
    }

    @Override
    public void dismissFaceUEffect() {
        IBaseCameraControl control = this.getCameraControl();
        if (control != null) {
            control.setFaceFind(4096, false);
        }

        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceUEffectSurface != null) {
                    glRenderer.releaseBaseSurface(faceUEffectSurface);
                    faceUEffectSurface = null;
                }
            }
        });
    }

    @Override
    public void dismissLinkPk() {

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (linkPkSurface != null) {
                    glRenderer.releaseBaseSurface(linkPkSurface);
                    linkPkSurface = null;
                }
            }
        });

    }

    @Override
    public void dismissMusicTitleString() {

        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (musicTitleSurface != null) {
                    glRenderer.releaseBaseSurface(musicTitleSurface);
                    musicTitleSurface = null;
                    // filterRender belongs to the music title surface and is dropped with it.
                    filterRender = null;
                }

                // Bitmap is recycled only after the surface built from it has been released in the
                // same GL event.
                if (musicTitleBitmap != null) {
                    musicTitleBitmap.recycle();
                    musicTitleBitmap = null;
                }
            }
        });
    }

    @Override
    public void drawDropBloodBitmap(Bitmap bitmapLeft, Bitmap bitmapRight) {
        if (this.glRenderer != null) {
            this.glRenderer.queueEvent(new Runnable() {
                public void run() {

                    // Previous overlays are always released first, so each call replaces them; a
                    // null bitmap just removes that side.
                    if (bitmapSurfaceOverlay != null) {
                        bitmapSurfaceOverlay.release();
                        bitmapSurfaceOverlay = null;
                        dropBloodLeftRender = null;
                    }
                    if (bitmapLeft != null) {
                        dropBloodLeftWidth = bitmapLeft.getWidth();
                        bloodHeight = bitmapLeft.getHeight();

                        // Left bitmap is centred bloodOffsetX left of offsetX + defaultHeight / 2.
                        // Example: offsetX 0, defaultHeight 720, width 100 gives 0 + 360 - 120 -
                        // 50 = 190; top is offsetY + 300.
                        int dstLeft = offsetX + defaultHeight / 2 - bloodOffsetX - dropBloodLeftWidth / 2;
                        int dstTop = offsetY + bloodOffsetY;

                        bitmapSurfaceOverlay = new BitmapBaseSurface();
                        bitmapSurfaceOverlay.init(bitmapLeft, true);

                        dropBloodLeftRender = new TransparentBaseRender();
                        glRenderer.addBaseRender(bitmapSurfaceOverlay, dropBloodLeftRender, framebufferSurface2, true);
                        dropBloodLeftRender.setAlpha(1.0f);
                        bitmapSurfaceOverlay.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, dstLeft, dstTop, dropBloodLeftWidth, bloodHeight);
                        bitmapSurfaceOverlay.setZOrderAtTheTopOfTarget(framebufferSurface2);
                        bitmapSurfaceOverlay.setVisibleOnTarget(framebufferSurface2, true);
                    }

                    if (bitmapSurfaceSticker != null) {
                        bitmapSurfaceSticker.release();
                        bitmapSurfaceSticker = null;
                        dropBloodRightRender = null;
                    }
                    if (bitmapRight != null) {
                        dropBloodRightWidth = bitmapRight.getWidth();
                        // bloodHeight ends up holding the height of the last bitmap drawn.
                        bloodHeight = bitmapRight.getHeight();

                        // Mirror of the left side. Example with the same numbers: 360 + 120 - 50 =
                        // 430.
                        int dstLeft = offsetX + defaultHeight / 2 + bloodOffsetX - dropBloodRightWidth / 2;
                        int dstTop = offsetY + bloodOffsetY;

                        bitmapSurfaceSticker = new BitmapBaseSurface();
                        bitmapSurfaceSticker.init(bitmapRight, true);

                        dropBloodRightRender = new TransparentBaseRender();
                        glRenderer.addBaseRender(bitmapSurfaceSticker, dropBloodRightRender, framebufferSurface2, true);
                        dropBloodRightRender.setAlpha(1.0f);
                        bitmapSurfaceSticker.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, dstLeft, dstTop, dropBloodRightWidth, bloodHeight);
                        bitmapSurfaceSticker.setZOrderAtTheTopOfTarget(framebufferSurface2);
                        bitmapSurfaceSticker.setVisibleOnTarget(framebufferSurface2, true);
                    }
                }
            });
        }
    }

    public void drawFrame(int textureId, BytedEffectConstants.TextureFormat textureFormat, int textureWidth, int textureHeight, int rotation, boolean isMirror, boolean is16BytesAlign) {
        this.effectRender.drawFrame(textureId, textureFormat, textureWidth, textureHeight, rotation, isMirror, is16BytesAlign);
    }

    @Override
    public void enableAudioVolumeIndication(boolean enabled, IVideoAudioVolumeListener listener) {
        this.audioVolumeListener = listener;

        if (this.renderItems != null) {
            for (IVideoRenderItem sur : this.renderItems) {
                if (sur != null) {
                    sur.enableAudioVolumeIndication(enabled);
                }
            }
        }

        if (enabled) {
            // The poller is built once and reused; an existing one is unscheduled first, so only
            // one 500 ms chain runs.
            if (this.audioVolumeRunnable == null) {
                this.audioVolumeRunnable = (new Runnable() {
                    public void run() {
                        List<IVideoAudioVolumeListener.AudioVolumeInfo> volumes = new ArrayList<>();

                        if (renderItems != null) {
                            for (IVideoRenderItem renderItem : renderItems) {
                                if (null != renderItem) {
                                    int audioVolume = renderItem.getAudioVolumeIndication();
                                    // Items with a negative volume or without render info are left
                                    // out, and the listener is called only when at least one
                                    // volume remains.
                                    if (audioVolume < 0) {
                                        continue;
                                    }

                                    RenderItemInfo info = renderItem.getRenderItemInfo();
                                    if (null == info) {
                                        continue;
                                    }

                                    volumes.add(new IVideoAudioVolumeListener.AudioVolumeInfo(info.uid, audioVolume));
                                }
                            }
                        }

                        if (audioVolumeListener != null) {
                            if (volumes.size() > 0) {
                                audioVolumeListener.onAudioVolumeIndication(volumes.toArray(new IVideoAudioVolumeListener.AudioVolumeInfo[volumes.size()]), 0);
                            }

                            // Rescheduling depends on the listener, so clearing it ends the
                            // polling chain.
                            mainHandler.postDelayed(audioVolumeRunnable, 500L);
                        }
                    }
                });
            } else {
                this.mainHandler.removeCallbacks(this.audioVolumeRunnable);
            }

            this.mainHandler.postDelayed(this.audioVolumeRunnable, 500L);
        } else {
            // Disabling unschedules the poller and drops both the runnable and the listener.
            this.mainHandler.removeCallbacks(this.audioVolumeRunnable);
            this.audioVolumeRunnable = null;
            this.audioVolumeListener = null;
        }

    }

    @Override
    public void enableTopRenderView(TextureView textureView) {
        if (null != textureView) {
            this.topRenderViewEnabled = true;
            this.surfaceCallbackFourth = new SurfaceHolderCallback(glRenderer, getActiveScreenSurface());
            // Non-opaque so content under the top view shows through where it is transparent.
            textureView.setOpaque(false);
            textureView.setSurfaceTextureListener(this.surfaceCallbackFourth);
        } else {
            this.topRenderViewEnabled = false;
        }
    }

    public IVideoAudioVolumeListener getAudioVolumeListener() {
        return audioVolumeListener;
    }

    @Override
    public int getCameraPreviewHeight() {
        IBaseCameraControl control = this.getCameraControl();
        return control != null ? control.getCameraPreviewHeight() : 0;
    }

    @Override
    public int getCameraPreviewWidth() {
        IBaseCameraControl control = this.getCameraControl();
        return control != null ? control.getCameraPreviewWidth() : 0;
    }

    @Override
    public long getCurrentStreamTime(int position) {
        long time = 0;

        if (position < this.renderItems.size() && position >= 0) {
            this.renderItems.get(position).getCurrentStreamTime();
        } else {
            LogManagerLite.getInstance().reportWithCode("VideoRenderSurface", "getCurrentStreamTime", 0,
                    "VideoRenderSurface", "pos = " + position);
        }

        return time;
    }

    @Override
    public boolean getFacePointF(FaceUFaceInfo faceInfoList, boolean isFront) {
        IBaseCameraControl control = this.getCameraControl();
        if (control == null) {
            return false;
        } else {
            // Buffer element is created on first use and reused on later calls.
            if (this.faceInfoArray[0] == null) {
                this.faceInfoArray[0] = new FaceUBaseSurface.FaceUFaceInfo();
            }

            if (control.getFacePointF(this.faceInfoArray, isFront)) {
                // A null faceInfoList still gets true when a face was found; only the copy is
                // skipped.
                if (faceInfoList != null) {
                    faceInfoList.mFaceDetHeight = this.faceInfoArray[0].mFaceDetHeight;
                    faceInfoList.mFaceDetWidth = this.faceInfoArray[0].mFaceDetWidth;
                    faceInfoList.mFacePoints = this.faceInfoArray[0].mFacePoints;
                    faceInfoList.mFrontCamera = this.faceInfoArray[0].mFrontCamera;
                    faceInfoList.faceAction = new FaceUFaceInfo.FaceAction();
                    faceInfoList.faceAction.isMouthOpen = this.faceInfoArray[0].mOpenMouth;
                    faceInfoList.faceAction.isHeadLR = this.faceInfoArray[0].isHeadLR;
                    faceInfoList.faceAction.isHeadUD = this.faceInfoArray[0].isHeadUD;
                    faceInfoList.faceAction.isEyeBlink = this.faceInfoArray[0].isEyeBlink;
                    faceInfoList.faceAction.isEyebrowUp = this.faceInfoArray[0].isEyebrowUp;
                }
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int getLiveVideoHeight() {
        return this.liveVideoHeight;
    }

    @Override
    public int getLiveVideoWidth() {
        return this.liveVideoWidth;
    }
}
