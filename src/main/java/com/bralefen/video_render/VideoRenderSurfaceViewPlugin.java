package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.cloudcontrol.config.RecordScreenConfig;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.render.opengl.EffectRender;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.bralefen.video_render.gift.IH5PlayStateListener;
import com.bralefen.video_render.manager.StickerInfo;
import com.mediatools.ogre.base.MTDeviceInfo;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.ogre.base.MTResourceInfoHolder;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FaceBrightnessDetector;
import com.openglesrender.FaceDetectionBaseSurface;
import com.openglesrender.FaceUBaseSurface;
import com.openglesrender.FloatHeartSourcesManager;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.PNGList2BaseSurface;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.PicturesBaseSurface;
import com.openglesrender.SquareTexturesBaseRender;
import com.openglesrender.SurfaceTextureBaseSurface;
import com.openglesrender.TransparentBaseRender;
import com.openglesrender.Video2BaseSurface;
import com.openglesrender.VideoBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {

    public interface BrightnessListener {
        void onChangeBrightnessType(String type);

        void onFaceBrightness(int brightness);
    }

    private static final boolean IS_EMULATOR;
    public static boolean IS_LOW_FRAME;
    public static final int VIDEOWIDTH;
    public static final int VIDEOHEIGHT;
    public static String scheduleUrl;
    public static String scheduleUrlTest;

    private EngineSurfaceTextureBaseSurface liveCartoonSurface;
    private Object secondRenderTarget;
    private VideoBaseSurface videoSurface;
    private SurfaceHolderCallback fourthSurfaceHolderCallback;
    private BitmapBaseSurface overlayBitmapSurface;
    private SurfaceHolderCallback fifthSurfaceHolderCallback;
    private Object localKey;
    private BitmapBaseSurface floatBitmapSurface;
    private Object screenKey;
    private BitmapBaseSurface auxBitmapSurface;
    private Object secondScreenKey;
    private BackgroundBaseRender backgroundRenderBottom;
    private BaseSurface currentBaseSurface;
    private SurfaceHolderCallback surfaceHolderCallback;
    private BackgroundBaseRender backgroundRenderRight;
    private int surfaceIndex;
    private SurfaceHolderCallback secondSurfaceHolderCallback;
    private BitmapBaseSurface dropBloodLeftSurface;
    private SurfaceHolderCallback thirdSurfaceHolderCallback;
    private TransparentBaseRender dropBloodLeftRender;
    private BackgroundBaseRender backgroundRender;
    private BitmapBaseSurface dropBloodRightSurface;
    private FaceDetectionBaseSurface faceDetectionSurface;
    private BackgroundBaseRender backgroundRender2;
    private TransparentBaseRender dropBloodRightRender;
    private FaceURenderBaseSurface faceRenderSurface;
    private int bloodHeight;
    private FaceBrightnessDetector faceBrightnessDetector;
    private FaceURenderBaseSurface faceUEffectSurface;
    private int dropBloodLeftWidth;
    private VideoBaseSurface videoSurface2;
    private int dropBloodRightWidth;
    private H264VideoBaseSurface mp4Surface;
    private BaseRender renderSecondary;
    private PNGListBaseSurface pngListSurface;
    private BaseRender renderTertiary;
    private BrightnessListener brightnessListener;
    private GiftRenderBase giftRender;
    private BackgroundBaseRender backgroundRender3;
    private PNGList2BaseSurface pngList2Surface;
    private BackgroundBaseRender backgroundRenderCenter;
    private BitmapBaseSurface bitmapSurface;
    private BaseRender localRender;
    private BaseRender screenRender;
    private FramebufferBaseSurface framebufferSurface;
    private VideoBaseSurface actionNameVideoSurface;
    private BitmapBaseSurface bitmapSurfaceSticker;
    private Bitmap lastBitmap;
    private BitmapBaseSurface bitmapSurfaceFrame;
    private BitmapBaseSurface bitmapSurfaceEffect;
    private SquareTexturesBaseRender squareTexturesRender;
    private BaseRender firstBaseRender;
    private EngineSurfaceTextureBaseSurface giftEffectSurface;
    IBaseCameraControl cameraControl;
    private IVideoRenderListener renderListener;
    private MTOgreBaseLayer giftEffectLayer;
    ICameraControlCallback cameraControlCallback;
    private IPlayerNetStatsListener netStatsListener;
    private RenderManager renderManager;
    private MTResourceInfoHolder gestureResourceHolder;
    private EffectRender effectRender;
    private EngineSurfaceTextureBaseSurface guardGiftSurface;
    private String modelPath;
    private MTOgreBaseLayer guardGiftLayer;
    private String filterPath;
    private QHLiveCloudHostInEngine hostInEngine;
    private IGift3DBaseListener guardGiftListener;
    private String auxImagePath;
    private WeakReference<Activity> activityRef;
    private EngineSurfaceTextureBaseSurface gestureSurface;
    private int effectWidth;
    private int effectHeight;
    IGiftShowListener giftShowListener;
    private MTOgreBaseLayer gestureLayer;
    IGiftInfo giftInfo;
    private IGift3DBaseListener gestureListener;
    private int bottomOffset;
    private EngineSurfaceTextureBaseSurface buffSurface;
    private int layoutType;
    private MTOgreBaseLayer buffLayer;
    private RenderRecorderListener recorderListener;
    private IGift3DBaseListener buffListener;
    private IVideoAudioVolumeListener audioVolumeListener;
    private MTOgreBaseLayer cartoonLayer;
    private BitmapBaseSurface invadeBitmapSurface;
    private IGift3DBaseListener cartoonListener;
    private FramebufferBaseSurface framebufferSurface2;
    private WeakReference<IWarningListener> warningListenerRef;
    AudioMixer audioMixer;
    private EngineSurfaceTextureBaseSurface cartoonSurface;
    private boolean isAudioMixing;
    private MTOgreBaseLayer liveCartoonLayer;
    private IGift3DBaseListener liveCartoonListener;
    private Object renderTarget;
    private boolean isStarted = false;
    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;
    private int lastWidth = 0;
    private int lastHeight = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * The 10 is only an initial capacity and does not limit the number of items.
     */
    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);
    private AtomicBoolean isReady = new AtomicBoolean(false);
    private AtomicLong requestSeq = new AtomicLong(0L);
    /**
     * This starts one ahead of requestSeq, which starts at 0.
     */
    private AtomicLong appliedSeq = new AtomicLong(1L);
    private Map<String, Integer> positionByUid = new HashMap<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private SingleBaseGlRenderer glRenderer = null;
    private boolean encodeActive = false;
    private boolean isRenderPaused = false;
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private BitmapBaseSurface frontBitmapSurface = null;
    private BitmapBaseSurface backBitmapSurface = null;
    private BaseFilterBaseRender filterRender = null;
    private BitmapBaseSurface backgroundImageSurface = null;
    private BaseEngineRenderer engineRenderer = null;
    private MTOgreBaseListener ogreListener = new MTOgreBaseListener() {
        @Override
        public String onRequireMessage(String strId, int requireType) {
            // Only two request types get a value. Any other type gets an empty string, never null.
            if (requireType == 20480) {
                return getGestureValue();
            } else if (requireType == 1073774592) {
                return getFufaceValue();
            } else {
                return "";
            }
        }

        @Override
        public int onNotify(int notifyType, int component, String text) {
            // Notifications are ignored and always answered with 0.
            return 0;
        }
    };

    private MTDeviceInfo deviceInfo = new MTDeviceInfo();
    /**
     * displayMode starts at this default and is then rewritten on the GL thread by
     * layoutRenderItems.
     */
    private BaseRender.DisplayMode defaultDisplayMode = BaseRender.DisplayMode.CLIP;
    private boolean isFrontCamera = false;
    private BaseRender.DisplayMode displayMode = defaultDisplayMode;

    private boolean isTransitioning = false;
    private boolean isMediaReady = false;
    private boolean initFlag = false;

    private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true, this);

    private VideoBaseSurface.VideoBaseSurfaceListener videoSurfaceListener = new VideoBaseSurface.VideoBaseSurfaceListener() {
        @Override
        public void onVideoStateChanged(final VideoBaseSurface surface, int status, int errorCode) {
            if (status != 0) {
                LogManagerLite.getInstance().d("gift show error=" + errorCode);
                notifyGiftError();
            } else {
                notifyGiftSuccess();
            }

            // Listeners are told first, on the callback's thread. The surface itself is released
            // only on the GL queue.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The identity check keeps a newer surface, already stored in videoSurface2,
                    // from being released by a stale callback.
                    if (videoSurface2 != null && videoSurface2 == surface) {
                        glRenderer.releaseBaseSurface(videoSurface2);
                        videoSurface2 = null;
                    }
                }
            });
        }

        @Override
        public void onFirstFrame() {
        }
    };
    private Video2BaseSurface.Video2BaseSurfaceListener video2SurfaceListener = new Video2BaseSurface.Video2BaseSurfaceListener() {
        @Override
        public void onVideoStateChanged(final Video2BaseSurface surface, int status, int errorCode) {
            if (status != 0) {
                LogManagerLite.getInstance().d("gift show error=" + errorCode);
                notifyGiftError();
            } else {
                notifyGiftSuccess();
            }

            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The reporting surface is not compared here. Whatever mp4Surface holds when
                    // the event runs is released.
                    releaseH264Surface();
                }
            });
        }

        @Override
        public void onFirstFrame() {
        }
    };
    private PicturesBaseSurface.PicturesBaseSurfaceListener picturesSurfaceListener = new PicturesBaseSurface.PicturesBaseSurfaceListener() {
        @Override
        public void onPicturesStateChanged(final PicturesBaseSurface surface, int status, int errorCode) {
            if (status != 0) {
                LogManagerLite.getInstance().d("gift show error=" + errorCode);
                notifyGiftError();
            } else {
                notifyGiftSuccess();
            }
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The surface is released only if it is still the one held. A replacement set
                    // meanwhile stays alive.
                    if (pngListSurface != null && pngListSurface == surface) {
                        glRenderer.releaseBaseSurface(pngListSurface);
                        pngListSurface = null;
                    }
                }
            });
        }
    };
    private FaceUBaseSurface.FaceUBaseSurfaceListener faceUListenerMain = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
        @Override
        public void onFaceUStateChanged(final FaceUBaseSurface surface, int status, int errorCode) {
            // This path reports to viewCallback directly rather than through notifyGiftError or
            // notifyGiftSuccess. A zero status counts as a normal end.
            if (status != 0) {
                if (viewCallback != null) {
                    viewCallback.onGiftError();
                }
                LogManagerLite.getInstance().d("FaceU show error=" + errorCode);
            } else if (viewCallback != null) {
                viewCallback.onGiftEnd();
            }
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The surface is released and cleared only if faceRenderSurface still points
                    // at the reporting surface.
                    if (faceRenderSurface != null && faceRenderSurface == surface) {
                        glRenderer.releaseBaseSurface(faceRenderSurface);
                        faceRenderSurface = null;
                    }
                }
            });
        }

        @Override
        public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] infos) {
            if (infos != null) {
                IBaseCameraControl control = getCameraControl();
                if (control != null && control.getFacePointF(infos, isFrontCamera)) {
                    return 0;
                }
            }
            return -1;
        }

        @Override
        public String onGetFaceUInstructions(String instructions) {
            return null;
        }
    };
    private FaceUBaseSurface.FaceUBaseSurfaceListener faceUListenerSecondary = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
        @Override
        public void onFaceUStateChanged(final FaceUBaseSurface surface, int status, int errorCode) {
            if (status != 0) {
                if (viewCallback != null) {
                    viewCallback.onGiftError();
                }
                LogManagerLite.getInstance().d("FaceU show error=" + errorCode);
            } else if (viewCallback != null) {
                viewCallback.onGiftEnd();
            }
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // This is the same identity guard, applied to faceUEffectSurface.
                    if (faceUEffectSurface != null && faceUEffectSurface == surface) {
                        glRenderer.releaseBaseSurface(faceUEffectSurface);
                        faceUEffectSurface = null;
                    }
                }
            });
        }

        @Override
        public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] infos) {
            if (infos != null) {
                IBaseCameraControl control = getCameraControl();
                if (control != null && control.getFacePointF(infos, isFrontCamera)) {
                    return 0;
                }
            }
            return -1;
        }

        @Override
        public String onGetFaceUInstructions(String instructions) {
            return null;
        }
    };
    private FloatHeartSourcesManager.FloatHeartBaseRenderListener floatHeartListener = new FloatHeartSourcesManager.FloatHeartBaseRenderListener() {
        @Override
        public void onFinishShowingFloatHeart(final BaseRender renderToRelease) {
            // The finished render is released on the GL queue, never inside the callback itself.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderToRelease.release();
                }
            });
        }
    };
    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The field is copied to a local first, so clearing giftShowListener between the check
            // and the call cannot null the reference mid-use.
            IGiftShowListener listener = giftShowListener;
            if (listener != null) {
                listener.onGiftBestTime();
            }
        }
    };
    private int bestTimeCounter = 0;
    private int cropTop = 0;
    private int initStage = 0;
    private boolean liveMirror = false;
    private HashMap<String, BitmapBaseSurface> bitmapCache = new HashMap<>();
    private HashMap<String, SquareTexturesBaseRender> squareTexturesMap = new HashMap<>();
    private Bitmap cachedBitmap = null;
    private Bitmap pendingBitmap = null;
    String currentUrl = null;
    private int liveVideoWidth = 360;
    private int liveVideoHeight = 640;
    /**
     * This is a one-slot array.
     */
    private FaceUBaseSurface.FaceUFaceInfo[] faceInfoArray = new FaceUBaseSurface.FaceUFaceInfo[1];
    private Runnable audioVolumeRunnable = null;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private VideoRenderSurfaceViewCallback viewCallback = null;
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    AtomicBoolean isFirstFrame = new AtomicBoolean(true);
    Bitmap linkPkBitmap = null;
    private FloatHeartSourcesManager floatHeartManager = null;
    private IGiftShowListener giftShowListenerAux = null;
    /**
     * These flags are volatile because they are read and written across the main and GL threads.
     */
    private volatile boolean isStopped = false;
    private String lastUrl = null;
    private volatile boolean isPrepared = false;
    private volatile boolean isReleased = false;
    int offsetX = 0;
    int offsetY = 0;
    int previewWidth = 720;
    int previewHeight = 1280;
    private int bloodTop = 20;
    private int bloodOffsetX = 120;
    private int bloodWidth = 300;
    private volatile boolean isFrameDropped = false;
    private volatile int customX = 0;
    private volatile int customY = 0;
    private volatile int customWidth = 0;
    private volatile int customHeight = 0;
    private String auxFilterPath = "";
    private int auxFilterIndex = 0;
    private BitmapBaseSurface filterBitmapSurface = null;
    private String currentAuxImagePath = "";
    private int auxImageIndex = 0;
    private BitmapBaseSurface auxImageSurface = null;
    private LinkedHashMap<String, SurfaceTextureBaseSurface> cachedSurfaces = new LinkedHashMap<>();
    private LinkedHashMap<String, SurfaceTextureBaseSurface> bottomVideoSurfaces = new LinkedHashMap<>();
    private IH5PlayVideoListener h5PlayVideoListener = null;
    private IH5PlayStateListener h5PlayStateListener = new IH5PlayStateListener() {
        @Override
        public void onPlayFinished(H5PlayVideoInfo info) {
            handleH5PlayFinished(info);
            updateH5PlayVideo(info);
        }

        @Override
        public void onPlayFailed(H5PlayVideoInfo info, int errorCode) {
            handleH5PlayFailed(info, errorCode);
            updateH5PlayVideo(info);
        }
    };
    private boolean faceDetectEnabled = false;
    private boolean faceDetectStarted = false;
    private int downscaleFactor = 4;
    private int brightnessRenderMode = 1;
    private int brightnessRenderInterval = 15;
    private int frameCounter = 0;

    static {
        // BaseProc is not initialized on the ARM emulator
        if (!(IS_EMULATOR = TextUtils.equals("AOSP on ARM Emulator", Build.MODEL))) {
            BaseProc.init();
        }
        IS_LOW_FRAME = false;
        VIDEOWIDTH = RecordScreenConfig.getVideoWidth();
        // The multiply comes before the divide so integer division truncates only once. For a
        // width of 544, 8704 / 9 = 967 leaves remainder 1, so the height becomes 966.
        int remainder = VIDEOWIDTH * 16 / 9 % 2;
        int height = VIDEOWIDTH * 16 / 9;
        // keep the height even
        VIDEOHEIGHT = remainder != 0 ? height - 1 : height;
        scheduleUrl = "";
        scheduleUrlTest = "http://schedule-test.example/";
    }

    public VideoRenderSurfaceViewPlugin(Context context) {
        super(context);
        initGl();
    }

    /**
     * Clears the field after release, so a second call does nothing. The callers shown run it from
     * the GL queue.
     */
    private void releaseH264Surface() {
        H264VideoBaseSurface surface = mp4Surface;
        if (surface != null) {
            glRenderer.releaseBaseSurface(surface);
            mp4Surface = null;
        }
    }

    /**
     * Queues up to two GL events in order. The first picks displayMode, and the second lays out
     * the viewports. Because the queue runs events in order, the layout always sees the mode
     * chosen just before it. Viewports are only recomputed in landscape with auto layout on.
     */
    private void layoutRenderItems(final int width, final int height) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int renderIndex = findCameraItemIndex();
                // This is 1 only when the camera item sits at index 0, and 0 otherwise. It is not
                // an item count.
                int count = renderIndex == 0 ? 1 : 0;

                if (isAutoCalcLayout()) {
                    // FIT is used only when there are fewer than two item surfaces and the camera
                    // item is not at index 0. Every other case uses CLIP.
                    if (renderItemSurfaces.size() < 2 && count == 0) {
                        displayMode = BaseRender.DisplayMode.FIT;
                    } else {
                        displayMode = BaseRender.DisplayMode.CLIP;
                    }
                } else if (isLandscape && count == 0) {
                    displayMode = BaseRender.DisplayMode.FIT;
                } else {
                    displayMode = BaseRender.DisplayMode.CLIP;
                }
            }
        });

        // Both checks run on the calling thread before anything more is queued. Portrait or manual
        // layout stops after the display mode is set.
        if (!isLandscape) {
            return;
        }
        if (!autoCalcLayoutEnabled) {
            return;
        }

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int count = renderItemSurfaces.size();
                if (count <= 0) {
                    return;
                }
                // This is read again on the GL thread, since the flag can change between queueing
                // and running. When it is off, only the first item is laid out.
                if (!autoCalcLayoutEnabled) {
                    count = 1;
                }

                // The width is split evenly between items. For example, 1080 wide with two items
                // gives 540 per slot. The full height is kept.
                Rect viewport = new Rect(0, 0, width / count, height);
                if (isLandscape) {
                    // In landscape mode on a portrait-shaped view, the viewport is anchored above
                    // bottomOffset. Its height follows the last known aspect, or 16:9 if none is
                    // known yet. It uses the full width, not the slot width. For example, width
                    // 720, height 1600 and bottomOffset 200 give bottom 1400 and top 1400 -
                    // 720*16/9 = 120.
                    if (width < height) {
                        viewport.bottom = viewport.bottom - bottomOffset;
                        if (lastWidth > 0 && lastHeight > 0) {
                            viewport.top = viewport.bottom - width * lastHeight / lastWidth;
                        } else {
                            viewport.top = viewport.bottom - width * 16 / 9;
                        }
                    }
                }

                for (int i = 0; i < count; ++i) {
                    RenderItemBaseSurface renderItem = renderItemSurfaces.valueAt(i);
                    // Slots are placed by each item's render index, not by loop order. With a 540
                    // wide slot, index 1 starts at x = 540. This moves the shared Rect in place
                    // and keeps its top.
                    viewport.offsetTo(viewport.width() * renderItem.getRenderIndex(), viewport.top);
                    renderItem.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), displayMode,
                            viewport.left, viewport.top, viewport.width(), viewport.height());
                    renderItem.setViewScreenRect(viewport.left,
                                viewport.top,
                                viewport.width(),
                                viewport.height());

                    // These are the scales from the screen surface to the recorded video. A
                    // 1080x1920 surface over a 540x960 recording gives w = h = 2. The local
                    // viewport is the screen viewport divided by these scales, with sizes rounded
                    // by +0.5.
                    float w = surfaceWidth / (float) getRecordVideoWidth();
                    float h = surfaceHeight / (float) getRecordVideoHeight();
                    float heightScale;
                    // In FIT mode, when the viewport bottom maps inside the recorded height, the
                    // height is scaled by the width factor so the aspect is kept. For example,
                    // bottom 1400 / 2 = 700 < 960 selects w.
                    if (displayMode == BaseRender.DisplayMode.FIT && viewport.bottom / h < getRecordVideoHeight()) {
                        heightScale = w;
                    } else {
                        heightScale = h;
                    }
                    renderItem.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int) (viewport.left / w), (int) (viewport.top / h),
                            (int) (viewport.width() / w + 0.5f),
                            (int) (viewport.height() / heightScale + 0.5f));

                    updateViewports(viewport, renderItem, w, h, heightScale);

                    // Passes a copy because the same viewport Rect is moved again on the next pass
                    // of the loop.
                    notifyItemSizeChanged(renderItemSurfaces.keyAt(i), new Rect(viewport));
                }
            }
        });
    }

}
