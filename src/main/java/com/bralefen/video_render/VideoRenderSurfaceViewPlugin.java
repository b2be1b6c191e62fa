package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Log;
import android.util.DisplayMetrics;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.MotionEvent;
import android.view.WindowInsets;
import android.view.KeyEvent;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.engine.logfile.LogManagerLite;
import com.bralefen.cloudcontrol.config.RecordScreenConfig;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.info.BitmapBean;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.render.FaceURenderBaseSurface;
import com.bralefen.render.opengl.EffectRender;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.gift.GiftRenderFactory;
import com.bralefen.video_render.gift.GiftListener;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.bralefen.video_render.gift.IH5PlayStateListener;
import com.bralefen.video_render.gift.IH5PlayContorlInterface;
import com.bralefen.video_render.gift.WebmVideoBaseSurface;
import com.bralefen.video_render.manager.StickerInfo;
import com.bralefen.videorender.videorenderlib.R;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.live.view.sticker.StickerConfig;
import com.bralefen.screenrecorder.VideoMakerHelper;
import com.mediatools.ogre.base.MTDeviceInfo;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.ogre.base.MTResourceInfoHolder;
import com.mediatools.ogre.base.MTGestureLayerInfo;
import com.mediatools.ogre.base.MTLayerSettings;
import com.mediatools.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.mediatools.ogre.MTOgreCartoonLayer;
import com.mediatools.utils.MTSize;
import com.mediatools.utils.MTUtils;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseFilterBaseRender;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BaseGLRenderer;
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
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.TransparentBaseRender;
import com.openglesrender.Video2BaseSurface;
import com.openglesrender.VideoBaseSurface;
import com.openglesrender.WallpaperBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import com.qihoo.faceapi.util.QhFaceInfo;
import com.nativecore.utils.LogDebug;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;
import java.io.File;
import org.cocos2dx.lib.MTCocos2dxRender;
import org.cocos2dx.lib.MTMotionInfo;

/**
 * SurfaceView that composes render items, engine, video, image, sticker and gift surfaces onto
 * screen, local and live render targets, and keeps their stacking order.
 */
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

    private Object screenKey;                    // Main screen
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

    /**
     * dropBloodLeftWidth, bloodHeight and dropBloodRightWidth start at 0. defaultHeight,
     * bloodOffsetX, bloodOffsetY and bloodDropDistance give the fixed layout used by
     * updateDropBloodBitmap.
     */
    private int dropBloodLeftWidth;
    private VideoBaseSurface videoSurface2;
    private int dropBloodRightWidth;
    private H264VideoBaseSurface mp4Surface;
    private BaseRender renderSecondary;
    private PNGListBaseSurface pngListSurface;
    private BaseRender renderTertiary;
    private BrightnessListener brightnessListener;
    private GiftRenderBase giftRender;

    private BackgroundBaseRender backgroundRender3;//背景渲染逻辑
    private PNGList2BaseSurface pngList2Surface;
    private BackgroundBaseRender backgroundRenderCenter;
    private BitmapBaseSurface bitmapSurface;
    private BaseRender localRender;
    private BaseRender screenRender;
    private FramebufferBaseSurface framebufferSurface;
    private VideoBaseSurface actionNameVideoSurface;
    private BitmapBaseSurface bitmapSurfaceSticker;//血
    private Bitmap lastBitmap;
    private BitmapBaseSurface bitmapSurfaceFrame;
    private BitmapBaseSurface bitmapSurfaceEffect;
    private SquareTexturesBaseRender squareTexturesRender;
    private BaseRender firstBaseRender;
    private EngineSurfaceTextureBaseSurface giftEffectSurface;
    IBaseCameraControl cameraControl;
    // 播放器和主播状态回调监听器
    private IVideoRenderListener renderListener;

    private MTOgreBaseLayer giftEffectLayer;//gift 3d render layer

    /**
     * callback
     */
    ICameraControlCallback cameraControlCallback;
    private IPlayerNetStatsListener netStatsListener;
    private RenderManager renderManager;
    private MTResourceInfoHolder gestureResourceHolder;
    private EffectRender effectRender;
    private EngineSurfaceTextureBaseSurface guardGiftSurface;
    private String modelPath;

    private MTOgreBaseLayer guardGiftLayer;//gift guard 3d render layer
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

    //背景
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

    //app display size
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    /**
     * The 10 is only an initial capacity and does not limit the number of items.
     */
    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);
    /**
     * Set back to false each time a render item is added.
     */
    private AtomicBoolean isReady = new AtomicBoolean(false);
    private AtomicLong requestSeq = new AtomicLong(0L);
    /**
     * This starts one ahead of requestSeq, which starts at 0.
     */
    private AtomicLong appliedSeq = new AtomicLong(1L);

    /**
     * The relation of between rendered user and view
     */
    private Map<String, Integer> positionByUid = new HashMap<>();

    /**
     * This handler is bound to the main looper and carries gift notifications back to the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    // 本地和远端预览渲染的 renderer
    private SingleBaseGlRenderer glRenderer = null;
    private boolean encodeActive = false; // 是否在直播编码
    private boolean isRenderPaused = false;
    /**
     * SparseArray keeps keys sorted, so valueAt(i) walks items in ascending key order. Index 0 is
     * the smallest key.
     */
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
    private int initStage = 0; // 0: init, 1: video disabled, 2: video enabled, 3: virtual mode
    // 直播时画面是否镜面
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
    // 尚未展示的虚拟PK配置
    private String lastUrl = null;
    private volatile boolean isPrepared = false;
    private volatile boolean isReleased = false;

    // VirtualPk 在帧缓冲中的位置和尺寸
    int offsetX = 0;
    int offsetY = 0;
    int previewWidth = 720;
    int previewHeight = 1280;
    private int bloodTop = 20;
    private int bloodOffsetX = 120;
    private int bloodWidth = 300;

    // custom viewport of the engine surface
    private volatile boolean isFrameDropped = false;
    private volatile int customX = 0;//自定义渲染区域-X坐标
    private volatile int customY = 0;
    private volatile int customWidth = 0;//自定义渲染区域-宽度
    private volatile int customHeight = 0;//自定义渲染区域-高度
    private String auxFilterPath = "";
    private int auxFilterIndex = 0;
    private BitmapBaseSurface filterBitmapSurface = null;
    private String currentAuxImagePath = "";
    private int auxImageIndex = 0;
    private BitmapBaseSurface auxImageSurface = null;
    /**
     * Insertion-ordered maps from a string key to a surface. releaseCachedSurfaces releases and
     * clears both.
     */
    private LinkedHashMap<String,SurfaceTextureBaseSurface> cachedSurfaces = new LinkedHashMap<>();
    private LinkedHashMap<String, SurfaceTextureBaseSurface> bottomVideoSurfaces = new LinkedHashMap<>();
    private IH5PlayVideoListener h5PlayVideoListener = null;
    private IH5PlayStateListener h5PlayStateListener = new IH5PlayStateListener() {
        @Override
        public void onPlaySuccess(H5PlayVideoInfo info) {
            stopH5Video(info);
            releaseH5VideoSurface(info);
        }

        @Override
        public void onPlayError(H5PlayVideoInfo info, int errorCode) {
            reportH5VideoFailure(info, errorCode);
            releaseH5VideoSurface(info);
        }
    };
    private boolean faceDetectEnabled = false;
    private boolean faceDetectStarted = false;
    /**
     * Divisor for the face-detection size. It must be nonzero, or initFaceDetection throws
     * ArithmeticException.
     */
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
    private int renderCount = 0;
    private EngineSurfaceTextureBaseSurface engineSurface;
    private EngineSurfaceTextureBaseSurface engineSurface2;
    private BitmapBaseSurface linkPkSurface = null;
    private EngineSurfaceTextureBaseSurface auxSurfaceTexture;
    private EngineSurfaceTextureBaseSurface engineSurface4;
    private int brightnessSourceId;
    private BaseRender baseRender;
    private BitmapBaseSurface firstOverlaySurface = null;
    private BitmapBaseSurface secondOverlaySurface = null;
    /**
     * Used as the width of the VirtualPk area in framebuffer pixels: 720 in portrait, 1280 * width
     * in landscape.
     */
    int defaultHeight = 720;
    /**
     * volatile, so a write from one thread is seen by reads on others.
     */
    private volatile int renderState = 0;

    /**
     * Creates engineSurface2 once and draws it on the screen, local and live targets. Later calls
     * return the same instance. Returns null if either renderer is missing, if init fails, or if
     * any attach fails. On every failure the field is null again, so the next call retries.
     */
    private EngineSurfaceTextureBaseSurface createGesture3DSurface() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createGesture3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface2 != null) {
            return engineSurface2;
        }

        // The engine image is 1280x720 when the view is wider than tall. Otherwise, including a
        // square view, it is 720x1280.
        engineSurface2 = new EngineSurfaceTextureBaseSurface(surfaceWidth > surfaceHeight ? 1280 : 720,
                surfaceWidth > surfaceHeight ? 720 : 1280, engineRenderer);
        int ret = engineSurface2.init(null, null);
        if (ret < 0) {
            engineSurface2 = null;
            return null;
        } else if (glRenderer.addBaseRender(engineSurface2, glRenderer.getScreenBaseSurface(screenKey), true) != null
                && glRenderer.addBaseRender(engineSurface2, glRenderer.getLocalBaseSurface(), true) != null
                && glRenderer.addBaseRender(engineSurface2, glRenderer.getLiveBaseSurface(), true) != null) {
            BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
            int viewportScreenX = 0;
            int viewportScreenY = 0;
            int viewportScreenWidth = surfaceWidth;
            int viewportScreenHeight = surfaceHeight;
            // The viewport follows the first camera render item, in SparseArray key order. With no
            // camera item it covers the whole surface.
            if (renderItemSurfaces != null) {
                int nSize = renderItemSurfaces.size();
                for (int i = 0; i < nSize; i++) {
                    RenderItemBaseSurface  renderItemSurface = renderItemSurfaces.valueAt(i);
                    if (isCameraSurface(renderItemSurface)) {
                        viewportScreenX = renderItemSurface.getViewScreenX();
                        viewportScreenY = renderItemSurface.getViewScreenY();
                        viewportScreenWidth = renderItemSurface.getViewScreenWidth();
                        viewportScreenHeight = renderItemSurface.getViewScreenHeight();
                        break;
                    }
                }
            }

            engineSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), displayMode, viewportScreenX, viewportScreenY, viewportScreenWidth, viewportScreenHeight);
            // The local viewport is the screen viewport scaled to the record size. Example: a
            // 1080x1920 surface and 720x1280 record give a ratio of 1.5 on both axes, so a screen
            // viewport (0, 960, 540, 960) becomes (0, 640, 360, 640) locally. The int casts
            // truncate.
            float localRatioX = (float)surfaceWidth / (float)getRecordVideoWidth();
            float localRatioY = (float)surfaceHeight / (float)getRecordVideoHeight();
            int localViewportX = (int)((float)viewportScreenX / localRatioX);
            int localViewportY = (int)((float)viewportScreenY / localRatioY);
            int localViewportWidth = (int)((float)viewportScreenWidth / localRatioX);
            int localViewportHeight = (int)((float)viewportScreenHeight / localRatioY);
            engineSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, localViewportX, localViewportY, localViewportWidth, localViewportHeight);
            // On the live target the surface always spans the full live video size, whatever the
            // camera viewport is.
            engineSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), displayMode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
            // The gesture surface is updated, and all surfaces restacked, only after all three
            // viewports are set.
            updateGestureLayerMirror();
            applyZOrderToSurfaces();
            return engineSurface2;
        } else {
            // The surface passed init but could not be attached everywhere, so it is handed back
            // to the renderer and the field cleared.
            EngineSurfaceTextureBaseSurface failedSurface = engineSurface2;
            if (failedSurface != null) {
                glRenderer.releaseBaseSurface(failedSurface);
                engineSurface2 = null;
            }

            return null;
        }
    }

    /**
     * Calls here run from the bottom layer to the top, since each one moves its surface to the top
     * of the given target. Reordering the blocks changes what covers what. When rendering is
     * paused, the sorted per-item z-order is used instead. With no render items, nothing is
     * restacked at all, not even stickers or gifts.
     */
    final void applyZOrderToSurfaces() {
        if (isRenderPaused) {
            applyZOrderSorted();
        } else {
            int nSize = renderItemSurfaces.size();
            int i;
            RenderItemBaseSurface  renderItemSurface;

            if (nSize >= 1) {
                // Only the item at index 0 (the smallest SparseArray key) goes below the face
                // detection and brightness surfaces. Every other item is raised after them.
                for(i = 0; i < 1; ++i) {
                    renderItemSurface = renderItemSurfaces.valueAt(i);
                    if (renderItemSurface != null) {
                        renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemSurface.getScreenIndex())));
                        renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                        raiseSurfacesToTop(renderItemSurface);
                    }
                }

                if (faceDetectionSurface != null) {
                    faceDetectionSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(brightnessSourceId)));
                }

                if (faceBrightnessDetector != null) {
                    faceBrightnessDetector.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(brightnessSourceId)));
                }

                // Both layouts stack the remaining items and the shared surfaces in the same
                // sequence.
                if (!isAutoCalcLayout()) {
                    if (nSize > 1) {
                        for(i = 1; i < nSize; ++i) {
                            renderItemSurface = renderItemSurfaces.valueAt(i);
                            if (renderItemSurface != null) {
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemSurface.getScreenIndex())));
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                                raiseSurfacesToTop(renderItemSurface);
                            }
                        }
                    }

                    if (linkPkSurface != null) {
                        linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (engineSurface4 != null) {
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (auxSurfaceTexture != null) {
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (videoSurface2 != null) {
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (mp4Surface != null) {
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (pngListSurface != null) {
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    // This surface is raised on the active screen only. It gets no local target
                    // call, unlike its neighbours.
                    if (pngList2Surface != null) {
                        pngList2Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                    }

                    if (engineSurface != null) {
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }
                } else {
                    if (nSize > 1) {
                        for(i = 1; i < nSize; ++i) {
                            renderItemSurface = renderItemSurfaces.valueAt(i);
                            if (renderItemSurface != null) {
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemSurface.getScreenIndex())));
                                renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                                raiseSurfacesToTop(renderItemSurface);
                            }
                        }
                    }

                    if (linkPkSurface != null) {
                        linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (engineSurface4 != null) {
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (auxSurfaceTexture != null) {
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (videoSurface2 != null) {
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (mp4Surface != null) {
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (pngListSurface != null) {
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }

                    if (pngList2Surface != null) {
                        pngList2Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                    }

                    if (engineSurface != null) {
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                        engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    }
                }

                if (framebufferSurface2 != null) {
                    framebufferSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                    framebufferSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                // The framebuffer surface goes above the layers before it on the screen, local and
                // live targets. Only stickers, overlays, the bitmap and the gift can then cover
                // it.
                if (framebufferSurface != null) {
                    framebufferSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                    framebufferSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                    framebufferSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                }

                // Both sticker surfaces are raised on live, screen and local, so they sit above
                // the framebuffer on all three.
                if (stickerInfos != null) {
                    for(i = 0; i < stickerInfos.size(); ++i) {
                        StickerInfo stickerInfo = stickerInfos.get(i);
                        if (stickerInfo != null && stickerInfo.wallpaperSurface != null) {
                            stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                            stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                            stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                        }

                        if (stickerInfo != null && stickerInfo.bitmapSurface != null) {
                            stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                            stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                            stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                        }
                    }
                }

                // The overlays and the bitmap are raised on the local target only, so they do not
                // cover anything on screen or live.
                if (firstOverlaySurface != null) {
                    firstOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                if (secondOverlaySurface != null) {
                    secondOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                if (bitmapSurface != null) {
                    bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                // The gift is raised last, so it ends on top of the active screen.
                if (giftRender != null) {
                    giftRender.setZOrderAtTop(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
                }

            }
        }
    }

    /**
     * Like createGesture3DSurface, but it attaches only to the active screen and the local target.
     * The viewport is always the whole surface, never a camera item's area.
     */
    private EngineSurfaceTextureBaseSurface createPositive3DBuffSurface() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositive3DBuffSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface4 != null) {
            return engineSurface4;
        }

        engineSurface4 = new EngineSurfaceTextureBaseSurface(surfaceWidth > surfaceHeight ? 1280 : 720,
                surfaceWidth > surfaceHeight ? 720 : 1280, engineRenderer);
        int ret = engineSurface4.init(null, null);
        if (ret < 0) {
            engineSurface4 = null;
            return null;
        } else if (glRenderer.addBaseRender(engineSurface4, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) != null
                && glRenderer.addBaseRender(engineSurface4, glRenderer.getLocalBaseSurface(), true) != null) {
            BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
            int viewportScreenX = 0;
            int viewportScreenY = 0;
            int viewportScreenWidth = surfaceWidth;
            int viewportScreenHeight = surfaceHeight;
            // Screen viewport is the whole surface, and the local viewport is scaled by the record
            // size as in createGesture3DSurface.
            engineSurface4.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), displayMode, viewportScreenX, viewportScreenY, viewportScreenWidth, viewportScreenHeight);
            float localRatioX = (float)surfaceWidth / (float)getRecordVideoWidth();
            float localRatioY = (float)surfaceHeight / (float)getRecordVideoHeight();
            int localViewportX = (int)((float)viewportScreenX / localRatioX);
            int localViewportY = (int)((float)viewportScreenY / localRatioY);
            int localViewportWidth = (int)((float)viewportScreenWidth / localRatioX);
            int localViewportHeight = (int)((float)viewportScreenHeight / localRatioY);
            engineSurface4.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, localViewportX, localViewportY, localViewportWidth, localViewportHeight);
            // Restacking runs after both viewports are set, so the new surface lands in its fixed
            // layer.
            applyZOrderToSurfaces();
            return engineSurface4;
        } else {
            // Same cleanup as createGesture3DSurface: release through the renderer and clear the
            // field so a later call retries.
            EngineSurfaceTextureBaseSurface failedSurface = engineSurface4;
            if (failedSurface != null) {
                glRenderer.releaseBaseSurface(failedSurface);
                engineSurface4 = null;
            }

            return null;
        }
    }

    /**
     * Restacking used while rendering is paused. Render items go in z-order slot order, then the
     * same fixed sequence of other surfaces as in applyZOrderToSurfaces. If there are no render
     * items, this returns before raising any of them.
     */
    private void applyZOrderSorted() {
        int size = this.renderItemSurfaces.size();
        if (size < 1) {
            return;
        }

        // Ten z-order layers, indexed by each item's z-order.
        ArrayList<RenderItemBaseSurface> surfaceLayers = new ArrayList<RenderItemBaseSurface>(10);
        for (int i = 0; i < 10; i++) {
            surfaceLayers.add(null);
        }

        // Each item goes into the slot named by its z-order, so getZorder() must be 0 to 9 or
        // ArrayList.set throws. If two items share a z-order, the later index overwrites the
        // earlier one, and the earlier one is not raised here.
        for (int i = 0; i < size; i++) {
            RenderItemBaseSurface renderItemSurface;
            // The try skips entries whose lookup throws, so one bad entry does not stop the rest.
            try {
                renderItemSurface = renderItemSurfaces.valueAt(i);
                if (renderItemSurface == null) continue;
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            surfaceLayers.set(renderItemSurface.getZorder(), renderItemSurface);
        }

        for (RenderItemBaseSurface renderItemSurface : surfaceLayers) {
            if (renderItemSurface == null) continue;
            // Sorted items always go to the screenKey screen, not to the screen of their own
            // screen index.
            renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
            renderItemSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
            raiseSurfacesToTop(renderItemSurface);
        }


        if (linkPkSurface != null) {
            linkPkSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (engineSurface4 != null) {
            engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            engineSurface4.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (auxSurfaceTexture != null) {
            auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            auxSurfaceTexture.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (videoSurface2 != null) {
            videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            videoSurface2.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (mp4Surface != null) {
            mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (pngListSurface != null) {
            pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            pngListSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (pngList2Surface != null) {
            pngList2Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
        }

        if (engineSurface != null) {
            engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
            engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (stickerInfos != null) {
            for (int i = 0; i < stickerInfos.size(); i++) {
                StickerInfo stickerInfo = stickerInfos.get(i);
                if (stickerInfo != null && stickerInfo.wallpaperSurface != null) {
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                    stickerInfo.wallpaperSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

                if (stickerInfo != null && stickerInfo.bitmapSurface != null) {
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLiveBaseSurface());
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(screenKey));
                    stickerInfo.bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
                }

            }
        }

        if (firstOverlaySurface != null) {
            firstOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (secondOverlaySurface != null) {
            secondOverlaySurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (bitmapSurface != null) {
            bitmapSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (giftRender != null) {
            giftRender.setZOrderAtTop(glRenderer.getScreenBaseSurface(getActiveScreenSurface()));
        }
    }

    /**
     * Attaches a single engine surface to the given target with FIT over the standard image size.
     * If one already exists, it is returned as is, even when baseSurface differs from the one it
     * was attached to.
     */
    private EngineSurfaceTextureBaseSurface createPositive3DSurface(BaseSurface baseSurface) {
        if (engineRenderer == null || baseSurface == null) {
            Log.e("VideoRenderSurface", "createPositive3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface != null) {
            return engineSurface;
        }

        int standardImageWidth = surfaceWidth > surfaceHeight ? 1280 : 720;
        int standardImageHeight = surfaceWidth > surfaceHeight ? 720 : 1280;

        engineSurface = new EngineSurfaceTextureBaseSurface(standardImageWidth, standardImageHeight, engineRenderer);
        int ret = engineSurface.init(null, null);
        if (ret < 0) {
            engineSurface = null;
            return null;
        } else if (glRenderer.addBaseRender(engineSurface, baseSurface, true) != null) {
            engineSurface.setViewportOnTarget(baseSurface, BaseRender.DisplayMode.FIT, 0, 0, standardImageWidth, standardImageHeight);
            return engineSurface;
        } else {
            EngineSurfaceTextureBaseSurface failedSurface = engineSurface;
            if (failedSurface != null && baseSurface != null) {
                failedSurface.release();
                engineSurface = null;
            }

            return null;
        }
    }

    /**
     * Releases every cached and bottom-video surface through the renderer, then empties both maps
     * so no surface is released twice. If glRenderer is null, the maps keep their entries
     * untouched.
     */
    private void releaseCachedSurfaces() {
        if (glRenderer == null) {
            return;
        }

        // The null checks let this run on partly set up state without throwing.
        if (cachedSurfaces != null) {
            // LinkedHashMap iterates in insertion order, so surfaces are released oldest first.
            for (Map.Entry<String, SurfaceTextureBaseSurface> entry : cachedSurfaces.entrySet()) {
                glRenderer.releaseBaseSurface(entry.getValue());
            }

            cachedSurfaces.clear();
        }


        if (bottomVideoSurfaces != null) {
            for (Map.Entry<String, SurfaceTextureBaseSurface> entry : bottomVideoSurfaces.entrySet()) {
                glRenderer.releaseBaseSurface(entry.getValue());
            }
            bottomVideoSurfaces.clear();
        }
    }
    private Object frontScreenSurface;                // Front screen  
    private Object auxScreenTarget;              // Auxiliary screen
    private Object extraObject;
    private int extraState;
    private int cameraState = 0;
    private int auxFilterType = 0;
    private EngineSurfaceTextureBaseSurface engineSurface5;

    private BaseSurface baseSurfaceTarget;

    /**
     * 创建挂载到屏幕和本地目标上的 3D surface，已存在时直接返回
     */
    private EngineSurfaceTextureBaseSurface createPositive3DSurfaceTexture(Object target, boolean isMirror) {

        float mRateX;
        float mRateY;

        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositive3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface != null) {
            return engineSurface;
        }

        int width = 1280;
        int height = 720;

        // The size is fixed on first creation; a later call with a different isMirror or
        // orientation returns the existing surface unchanged. A square surface counts as portrait
        // (720x1280).
        if (isMirror) {
            width = 1504;
            height = 1280;
        } else {
            width = surfaceWidth <= surfaceHeight ? 720 : 1280;
            height = surfaceWidth <= surfaceHeight ? 1280 : 720;
        }

        engineSurface = new EngineSurfaceTextureBaseSurface(width, height, engineRenderer);
        int ret = engineSurface.init(null,null);
        // On any failure the field is reset to null so the next call tries to create it again.
        if (ret < 0) {
            engineSurface = null;
            return null;
        }

        // The surface must attach to both the screen and the local target; if the second attach
        // fails it is released entirely rather than kept on the screen alone.
        if (glRenderer.addBaseRender(engineSurface, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) == null) {
            if (engineSurface != null) {
                glRenderer.releaseBaseSurface(engineSurface);
                engineSurface = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface, glRenderer.getLocalBaseSurface(), true) == null) {
            if (engineSurface != null) {
                glRenderer.releaseBaseSurface(engineSurface);
                engineSurface = null;
            }
            return null;
        }

        // When isFrameDropped is set, the screen viewport uses the custom rect; otherwise it
        // covers the whole surface.
        if(isFrameDropped){
            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), defaultDisplayMode, customX, renderState, customWidth, customHeight);
        }else{
            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), defaultDisplayMode, 0, 0, surfaceWidth, surfaceHeight);
        }

        // Screen pixels are mapped into record coordinates by dividing by the screen/record ratio,
        // e.g. a 1080-wide surface over a 720-wide record gives a rate of 1.5, so width 1080 maps
        // to 720.
        mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
        mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();
        engineSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), defaultDisplayMode
                , (int) (0 / mRateX)
                , (int) (0 / mRateY)
                , (int) (surfaceWidth / mRateX)
                , (int) (surfaceHeight / mRateY));

        // Called only after both targets are attached and their viewports set.
        applyZOrderToSurfaces();

        return engineSurface;
    }

    /**
     * 创建挂载到屏幕和本地目标上的全屏 3D surface，已存在时直接返回
     */
    private EngineSurfaceTextureBaseSurface createPositiveGuard3DSurfaceTexture() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositiveGuard3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (auxSurfaceTexture != null) {
            return auxSurfaceTexture;
        }

        int width = 1280;
        int height = 720;

        width = surfaceWidth <= surfaceHeight ? 720 : 1280;
        height = surfaceWidth <= surfaceHeight ? 1280 : 720;

        auxSurfaceTexture = new EngineSurfaceTextureBaseSurface(width, height, engineRenderer);
        int ret = auxSurfaceTexture.init(null,null);
        if (ret < 0) {
            auxSurfaceTexture = null;
            return null;
        }

        if (glRenderer.addBaseRender(auxSurfaceTexture, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) == null) {
            if (auxSurfaceTexture != null) {
                glRenderer.releaseBaseSurface(auxSurfaceTexture);
                auxSurfaceTexture = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(auxSurfaceTexture, glRenderer.getLocalBaseSurface(), true) == null) {
            if (auxSurfaceTexture != null) {
                glRenderer.releaseBaseSurface(auxSurfaceTexture);
                auxSurfaceTexture = null;
            }
            return null;
        }

        BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
        int x = 0;
        int y = 0;
        int destWidth = surfaceWidth;
        int destHeight = surfaceHeight;

        auxSurfaceTexture.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), mode, x, y, destWidth, destHeight);

        float mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
        float mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();
        auxSurfaceTexture.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode
                , (int) (x / mRateX)
                , (int) (y / mRateY)
                , (int) (destWidth / mRateX)
                , (int) (destHeight / mRateY));

        applyZOrderToSurfaces();

        return auxSurfaceTexture;
    }

    /**
     * 创建挂载到屏幕、本地和直播目标上的 3D surface，屏幕位置取摄像头渲染项的位置
     */
    private EngineSurfaceTextureBaseSurface createCameraGuard3DSurfaceTexture() {
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VideoRenderSurface", "createPositiveGuard3DSurfaceTexture() isLiveMirror:" + liveMirror + ", mBaseEngineRenderer = " + engineRenderer, new Exception("VideoRenderSurface"));
            return null;
        }

        if (engineSurface5 != null) {
            return engineSurface5;
        }

        int width = 1280;
        int height = 720;

        width = surfaceWidth <= surfaceHeight ? 720 : 1280;
        height = surfaceWidth <= surfaceHeight ? 1280 : 720;

        engineSurface5 = new EngineSurfaceTextureBaseSurface(width, height, engineRenderer);
        int ret = engineSurface5.init(null,null);
        if (ret < 0) {
            engineSurface5 = null;
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface5, glRenderer.getScreenBaseSurface(screenKey), true) == null) {
            if (engineSurface5 != null) {
                glRenderer.releaseBaseSurface(engineSurface5);
                engineSurface5 = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface5, glRenderer.getLocalBaseSurface(), true) == null) {
            if (engineSurface5 != null) {
                glRenderer.releaseBaseSurface(engineSurface5);
                engineSurface5 = null;
            }
            return null;
        }

        if (glRenderer.addBaseRender(engineSurface5, glRenderer.getLiveBaseSurface(), true) == null) {
            if (engineSurface5 != null) {
                glRenderer.releaseBaseSurface(engineSurface5);
                engineSurface5 = null;
            }
            return null;
        }

        BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
        int desX = 0;
        int desY = 0;
        int destWidth = surfaceWidth;
        int destHeight = surfaceHeight;

        int index = 0;
        int count = renderItemSurfaces == null ? 0 : renderItemSurfaces.size();
        for (; index < count; index++) {
            RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(index);
            // The first camera item in SparseArray order wins; its recorded screen rect becomes
            // this surface's viewport.
            if (isCameraSurface(baseSurface)) {
                desX = baseSurface.getViewScreenX();
                desY = baseSurface.getViewScreenY();
                destWidth = baseSurface.getViewScreenWidth();
                destHeight = baseSurface.getViewScreenHeight();
                break;
            }
        }

        // 未找到，使用默认
        if (index >= count) {
            // The fallback rect takes x, y, width and height from bestTimeCounter, cropTop,
            // cropWidth and cropHeight, in that order.
            desX = bestTimeCounter;
            desY = cropTop;
            destWidth = cropWidth;
            destHeight = cropHeight;
        }

        engineSurface5.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), mode, desX, desY, destWidth, destHeight);

        float mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
        float mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();
        engineSurface5.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) (desX / mRateX)
                , (int) (desY / mRateY)
                , (int) (destWidth / mRateX)
                , (int) (destHeight / mRateY));

        // On the live target it always fills the whole live frame, whatever screen rect was
        // chosen.
        engineSurface5.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());

        applyZOrderToSurfaces();

        return engineSurface5;
    }

    private void releaseFaceBrightnessDetector() {
        if (glRenderer != null) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (faceBrightnessDetector != null) {
                        glRenderer.releaseBaseSurface(faceBrightnessDetector);
                        faceBrightnessDetector = null;
                        baseSurfaceTarget = null;
                    }
                }
            };


            // 如果是在render线程中执行
            if (Thread.currentThread() == glRenderer.getWorkThread()) {
                runnable.run();
            } else {
                glRenderer.queueEvent(runnable);
            }
        }
    }

    /**
     * No thread hop here; in this file it is only called from the queued task in
     * removeRenderItemSurface.
     */
    private void releaseFaceDetectionSurface() {
        if (faceDetectionSurface != null) {
            glRenderer.releaseBaseSurface(faceDetectionSurface);
            faceDetectionSurface = null;
            baseSurfaceTarget = null;
        }
    }

    /**
     * An id is looked up in cachedSurfaces first, then in bottomVideoSurfaces; at most one surface
     * is released per call, and its map entry is removed even if glRenderer is null.
     */
    private void releaseH5VideoSurface(H5PlayVideoInfo info) {
        SurfaceTextureBaseSurface surface = cachedSurfaces.get(info.getIdKey());
        if (surface != null) {
            cachedSurfaces.remove(info.getIdKey());
            releaseSurfaceTexture(surface);
            return;
        }
        SurfaceTextureBaseSurface bottomSurface = bottomVideoSurfaces.get(info.getIdKey());
        if (bottomSurface != null) {
            bottomVideoSurfaces.remove(info.getIdKey());
            releaseSurfaceTexture(bottomSurface);
        }
    }

    /**
     * 没有图层时释放 surface 并返回 null
     */
    private EngineSurfaceTextureBaseSurface releaseIfNoLayers(EngineSurfaceTextureBaseSurface baseSurface) {
        // Callers must assign the result back to their field, because null is the only sign that
        // the surface was released.
        if (baseSurface != null && baseSurface.getLayersSize() == 0) {
            glRenderer.releaseBaseSurface(baseSurface);
            baseSurface = null;
        }
        return baseSurface;
    }

    private void releaseSurfaceTexture(SurfaceTextureBaseSurface baseSurface) {
        if (glRenderer != null) {
            glRenderer.releaseBaseSurface(baseSurface);
        }
    }

    private void releaseEngineSurface2IfEmpty() {
        if (engineSurface2 != null) {
            engineSurface2 = releaseIfNoLayers(engineSurface2);
        }
    }

    private void releaseEngineSurface4IfEmpty() {
        if (engineSurface4 != null) {
            engineSurface4 = releaseIfNoLayers(engineSurface4);
        }
    }

    /**
     * 停止渲染项并删除其 surface
     *
     * @param quitState 传给 item.stop()
     * @param engineSurfaceTextureBaseSurfaceTag 要删除的渲染项 id
     * @param isMyself 为 true 时直接删除，否则放到渲染线程队列中
     */
    private void stopRenderItem(final int quitState, final int engineSurfaceTextureBaseSurfaceTag, IVideoRenderItem item, final boolean uidRemove, boolean isMyself) {
        // A null item skips the audio and camera cleanup but its surface is still removed by tag.
        if(item != null){

            // 关闭通道
            int channelId = item.getID();

            // Read audioMixer once into a local under the mixer lock so the null check and
            // closeChannel see the same instance.
            synchronized (AudioMixer.lock){
                AudioMixer mixer = audioMixer;
                if(mixer != null){
                    mixer.closeChannel(channelId);
                }
            }

            // Only the item that owns the camera resets the view's camera state, filter path,
            // filter type and aux image path, and its callback is detached first.
            if(item.getCameraControl() != null){
                item.getCameraControl().setCameraControlCallback(null);

                this.cameraControl = null;
                cameraControlCallback = null;
                cameraState = 0;
                auxFilterPath = "";
                auxFilterType = 0;
                currentAuxImagePath = "";
            }

            // stop runs before the render info is cleared, so stop still sees the item's info.
            item.stop(quitState);
            item.setRenderInfo(null);
        }

        // Both branches end in removeRenderItemSurface; uidRemove decides whether positions and
        // render indices are updated afterwards.
        if(isMyself){
            removeRenderItemSurface(engineSurfaceTextureBaseSurfaceTag, uidRemove);
            return;
        }
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                removeRenderItemSurface(engineSurfaceTextureBaseSurfaceTag, uidRemove);
            }
        });
    }

    final void removeRenderItemSurface(final int engineSurfaceTextureBaseSurfaceTag, final boolean uidRemove) {
        // Removal always runs on the render queue, even when stopRenderItem takes its isMyself
        // branch, because this method queues the work itself rather than running it inline.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface action = renderItemSurfaces.get(engineSurfaceTextureBaseSurfaceTag);

                if(action != null){
                    final String uid;
                    RenderItemInfo renderItemInfo = action.getRenderItemInfo();
                    if (renderItemInfo == null) {
                        uid = "";
                    } else {
                        uid = renderItemInfo.uid;
                    }
                    int deletedIndex = action.getRenderIndex();
                    // Read the uid and render index before deleting, because the action is
                    // released right after and only these two values are used later.
                    renderItemSurfaces.delete(engineSurfaceTextureBaseSurfaceTag);

                    glRenderer.releaseBaseSurface(action);

                    // The face detector and brightness detector were attached to this item, so
                    // they go with it; baseSurfaceTarget is cleared by both releases.
                    if(action == baseSurfaceTarget){
                        releaseFaceDetectionSurface();
                        releaseFaceBrightnessDetector();
                    }

                    if(uidRemove){
                        // positionByUid is only touched from the main handler here, so removal is
                        // posted there instead of being done on the render thread; an empty uid
                        // (item without info) is skipped.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!TextUtils.isEmpty(uid)) {
                                    positionByUid.remove(uid);
                                }
                            }
                        });
                        int size = renderItemSurfaces.size();

                        // With no items left, nothing covers the screen, so it is redrawn with the
                        // background colour only.
                        if(size <= 0){
                            drawBackgroundColor();
                        }else{
                            // 排在被删除项之后的渲染项前移一位
                            for (int i = 0; i < size; i++) {
                                RenderItemBaseSurface renderItemBaseSurface = renderItemSurfaces.valueAt(i);

                                if(renderItemBaseSurface != null){
                                    int renderIndex = renderItemBaseSurface.getRenderIndex();
                                    if(renderIndex > deletedIndex){
                                        renderIndex--;
                                        renderItemBaseSurface.setRenderIndex(renderIndex);
                                    }
                                }
                            }

                            // Layout uses the view's getWidth and getHeight, so it is posted to
                            // the main thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    layoutRenderItems(getWidth(), getHeight());
                                }
                            });
                        }
                    }else if(renderItemSurfaces.size()<=0){
                        drawBackgroundColor();
                    }
                }
            }
        });
    }

    private void releaseEngineSurfaceIfEmpty() {
        if (engineSurface != null) {
            engineSurface = releaseIfNoLayers(engineSurface);
        }
    }

    private void resetBackgroundColor() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseSurface fontScreen = glRenderer.getScreenBaseSurface(screenKey);
                if(fontScreen != null){
                    fontScreen.setBackgroundColor(0.2039f, 0.2039f, 0.2039f,1.0f);
                }
                BaseSurface localScreen = glRenderer.getLocalBaseSurface();
                if(localScreen != null)
                    localScreen.setBackgroundColor(0.2039f, 0.2039f, 0.2039f,1.0f);
                glRenderer.drawScreenBaseSurface(screenKey);
            }
        });
    }

    private void releaseAuxSurfaceTextureIfEmpty() {
        if (auxSurfaceTexture != null) {
            auxSurfaceTexture = releaseIfNoLayers(auxSurfaceTexture);
        }
    }

    private void updateGestureLayerMirror() {
        if (gestureLayer != null) {
            SourceBaseSurface surface = gestureLayer.getEngineSurfaceTextureBaseSurface();
            if (surface != null) {

                // Only front camera with liveMirror mirrors the screen view; local and live then
                // get !liveMirror, which is false, so recorded and streamed output is never
                // mirrored here.
                if(isFrontCamera() && liveMirror){
                    surface.setMirroredOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()),liveMirror);
                    surface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(),!liveMirror);
                    surface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(),!liveMirror);
                }else{
                    surface.setMirroredOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()),false);
                    surface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(),false);
                    surface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(),false);
                }
            }
        }
    }

    private void releaseEngineSurface5IfEmpty() {
        if (engineSurface5 != null) {
            engineSurface5 = releaseIfNoLayers(engineSurface5);
        }
    }

    private void setVisibleOnAllTargets(SourceBaseSurface sourceBaseSurface, boolean isVisible) {
        if (sourceBaseSurface != null) {
            // Applied to all three screens plus the live and local targets; each result is only
            // logged, so a failed target does not stop the rest.
            int b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget mBottomScreen=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(frontScreenSurface), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget mTopScreen=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(auxScreenTarget), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget mOtherScreen=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget LiveBaseSurface=" + b);

            b = sourceBaseSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
            LivingLog.debug("VideoRenderSurface", "setVisibleOnTarget LocalBaseSurface=" + b);
        }
    }

    private void updateBackgroundBars(float[] bottomLeftTop, float[] bottomRightTop, float bottomLeftFloat, float bottomRightFloat, float[] topLeftTop, float[] topRightTop, float topLeftFloat, float topRightFloat) {
        // defaultHeight / 2 is integer division before the float multiply: with 720 and a fraction
        // of 0.5 the bar is 360 * 0.5 = 180 px. A length of 0 or less hides the bar.
        int bottomLeft = (int) (defaultHeight / 2 * bottomLeftFloat);
        int bottomRight = (int) (defaultHeight / 2 * bottomRightFloat);

        // Every bar is left untouched unless framebufferSurface2 exists.
        if (backgroundRender != null && framebufferSurface2 != null) {
            backgroundRender.setPointsAndColors(bottomLeftTop);
            if (bottomLeft > 0) {
                backgroundRender.setVisible(true);
                // Bottom bars are 27 high at offsetY - 29; the left one starts at offsetX.
                backgroundRender.setViewport(BaseRender.DisplayMode.FULL, offsetX, offsetY - 29, bottomLeft, 27);
            } else {
                backgroundRender.setVisible(false);
            }
        }

        if (backgroundRenderBottom != null && framebufferSurface2 != null) {
            backgroundRenderBottom.setPointsAndColors(bottomRightTop);
            if (bottomRight > 0) {
                backgroundRenderBottom.setVisible(true);
                // Right-hand bars end at defaultHeight + offsetX: a 180 px bar with defaultHeight
                // 720 and offsetX 0 starts at x = 540.
                backgroundRenderBottom.setViewport(BaseRender.DisplayMode.FULL, defaultHeight - bottomRight + offsetX, offsetY - 29, bottomRight, 27);
            } else {
                backgroundRenderBottom.setVisible(false);
            }
        }

        int topLeft = (int) (defaultHeight / 2 * topLeftFloat);
        int topRight = (int) (defaultHeight / 2 * topRightFloat);

        if (backgroundRenderRight != null && framebufferSurface2 != null) {
            backgroundRenderRight.setPointsAndColors(topLeftTop);
            if (topLeft > 0) {
                backgroundRenderRight.setVisible(true);
                // Top bars are 8 high at offsetY - 38. Colours are set even when a bar ends up
                // hidden.
                backgroundRenderRight.setViewport(BaseRender.DisplayMode.FULL, offsetX, offsetY - 38, topLeft, 8);
            } else {
                backgroundRenderRight.setVisible(false);
            }
        }

        if (backgroundRenderCenter != null && framebufferSurface2 != null) {
            backgroundRenderCenter.setPointsAndColors(topRightTop);
            if (topRight > 0) {
                backgroundRenderCenter.setVisible(true);
                backgroundRenderCenter.setViewport(BaseRender.DisplayMode.FULL, defaultHeight - topRight + offsetX, offsetY - 38, topRight, 8);
            } else {
                backgroundRenderCenter.setVisible(false);
            }
        }
    }

    private void releaseFilters() {
        releaseFaceDetectionSurface();
        releaseFaceBrightnessDetector();
    }

    /**
     * Overlays that outlive the render items: music title, lyrics, title card, link overlays,
     * invade picture and the float hearts.
     */
    private void releaseExtraResources() {
        BaseSurface[] surfaces = {musicTitleSurface, lyricsSurface, titleBitmapSurface, firstOverlaySurface,
                secondOverlaySurface, invadeBitmapSurface, bitmapSurfaceV2, floatHeartManager};
        for (BaseSurface surface : surfaces) {
            if (surface != null) {
                glRenderer.releaseBaseSurface(surface);
            }
        }
        musicTitleSurface = lyricsSurface = titleBitmapSurface = firstOverlaySurface = secondOverlaySurface = null;
        invadeBitmapSurface = bitmapSurfaceV2 = null;
        floatHeartManager = null;
    }

    private void resumeRenderItems() {
        for (IVideoRenderItem renderItem : renderItems) {
            if (renderItem != null) {
                renderItem.resume();
            }
        }
    }

    /** Shows or hides the item at index on every target. */
    void setItemEnabled(int index, boolean enabled) {
        setPreviewVisibleByPos(index, enabled, enabled);
    }

    private void drawBackgroundColor() {
        glRenderer.drawScreenBaseSurfaceWithBackgroundColor(screenKey);
    }

    private void updateRenderItemViewport(final int index, Rect rect, BaseRender.DisplayMode model) {
        RenderItemBaseSurface localSurface = renderItemSurfaces.get(index);
        if(localSurface != null){

            // The screen target comes from the item's own screen index, while the local viewport
            // always uses the local target. A tag with no item does nothing.
            BaseSurface screenSurface = glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(localSurface.getScreenIndex()));

            localSurface.setViewportOnTarget(screenSurface, model, rect.left, rect.top, rect.width(), rect.height());
            // The screen rect is also stored on the item, beside the viewport.
            localSurface.setViewScreenRect(rect.left, rect.top, rect.width(), rect.height());

            float mRateX = (float) surfaceWidth / (float) getRecordVideoWidth();
            float mRateY = (float) surfaceHeight / (float) getRecordVideoHeight();

            // FIT 模式下未超出录制高度时，高度按宽度比例缩放
            float heightRate = mRateY;
            // In FIT mode, when the rect's bottom mapped to record space stays inside the record
            // height, the height is divided by the X rate so the local copy keeps the screen
            // aspect.
            if (model == BaseRender.DisplayMode.FIT && rect.bottom / mRateY < getRecordVideoHeight()) {
                heightRate = mRateX;
            }
            // Position is truncated but size is rounded to nearest with +0.5f, e.g. 1081 / 1.5 =
            // 720.67 becomes 721.
            localSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), model, (int) (rect.left / mRateX), (int) (rect.top / mRateY), (int) (rect.width() / mRateX + 0.5f),
                    (int) (rect.height() / heightRate + 0.5f));

            updateViewports(rect, model, localSurface, mRateX, mRateY, heightRate);
        }
    }

    private static final boolean isEmulator = IS_EMULATOR;
    private SurfaceHolderCallback holderCallback; 
    private int countA = 0;
    private Object fourthScreenSurface;               // Fourth screen
    private Object extraScreenSurface;               // Extra screen

    // ========================= Display Configuration =========================
    private int baseSizeCopy;
    private int pendingState;

    // ========================= Background Renderers =========================
    private Bitmap bitmapCache2;

    // ========================= Video State Management =========================
    private boolean flagA = false;
    private int cropLeft = 0;
    // ========================= Layout Management =========================
    private void applyLayout(final int pos, final Rect rect, final BaseRender.DisplayMode mode) {
        final Rect finalRect = new Rect(rect);

        if (isReady.get()) {
            final int position = pos;
            final BaseRender.DisplayMode displayMode = mode;
            
            // While isReady is true, each request is deferred to the main thread and numbered when
            // the Runnable is built on the calling thread. requestSeq starts at 0 and appliedSeq
            // at 1, so the first ticket is 1 and is due first. Requests numbered 1, 2, 3 therefore
            // apply in that order, each one bumping appliedSeq to release the next.
            mainHandler.post(new Runnable() {
                long seq = requestSeq.addAndGet(1);

                @Override
                public void run() {
                    // Keep re-posting while the view is still marked ready; nothing is applied in
                    // this state.
                    if (isReady.get()) {
                        mainHandler.post(this);
                    } else if (seq == appliedSeq.get()) {
                        // This call runs with isReady false, so it takes the direct branch below.
                        // appliedSeq is bumped only after it returns.
                        applyLayout(position, finalRect, displayMode);
                        appliedSeq.addAndGet(1);
                    } else {
                        mainHandler.post(this);
                    }
                }
            });
        } else {
            // With auto layout enabled, explicit layout requests are dropped.
            if (isAutoCalcLayout()) {
                return;
            }

            BaseRender.DisplayMode actualMode = mode;
            // In landscape only CLIP is used. Position 0 accepts no other mode and returns; the
            // other positions are forced to CLIP.
            if (isLandscape) {
                if (pos == 0 && mode != BaseRender.DisplayMode.CLIP) {
                    return;
                }
                actualMode = BaseRender.DisplayMode.CLIP;
            }
            // The effective mode is kept in the field. The rect is then moved from view
            // coordinates (top-left origin) to GL coordinates (bottom-left origin) with its size
            // kept: in a 1920-high view, top 100 and bottom 500 become top 1420 and bottom 1820.
            displayMode = actualMode;

            // Adjust Y coordinate for OpenGL coordinate system
            finalRect.offsetTo(finalRect.left, getHeight() - finalRect.bottom);

            final int position = pos;
            final BaseRender.DisplayMode renderMode = actualMode;

            // The layout itself is applied on the GL thread.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateRenderItemViewport(position, finalRect, renderMode);
                }
            });
        }
    }

    /**
     * Each surface is set on top of the fourth screen surface, one after another in list order, so
     * the sorted order decides the stacking. Pairs where either side lacks IH5PlayContorlInterface
     * compare equal. Collections.sort is stable, so those keep the LinkedHashMap insertion order.
     */
    private void sortSurfacesByZOrder() {
        if (cachedSurfaces != null && cachedSurfaces.size() > 0) {
            List<Map.Entry<String, SurfaceTextureBaseSurface>> list = new ArrayList<>(cachedSurfaces.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, SurfaceTextureBaseSurface>>() {
                @Override
                public int compare(Map.Entry<String, SurfaceTextureBaseSurface> lhs, Map.Entry<String, SurfaceTextureBaseSurface> rhs) {
                    if (lhs instanceof IH5PlayContorlInterface && rhs instanceof IH5PlayContorlInterface) {
                        return ((IH5PlayContorlInterface) lhs).getZOrderIndex() - ((IH5PlayContorlInterface) rhs).getZOrderIndex();
                    }
                    return 0;
                }
            });
            for (Map.Entry<String, SurfaceTextureBaseSurface> entry : list) {
                SurfaceTextureBaseSurface sbs = entry.getValue();
                if (sbs != null) {
                    sbs.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getFourthScreenSurface()));
                }
            }
        }

        // Bottom video surfaces are handled after cachedSurfaces, against the same target.
        if (bottomVideoSurfaces != null && bottomVideoSurfaces.size() > 0) {
            List<Map.Entry<String, SurfaceTextureBaseSurface>> bottomList = new ArrayList<>(bottomVideoSurfaces.entrySet());
            Collections.sort(bottomList, new Comparator<Map.Entry<String, SurfaceTextureBaseSurface>>() {
                @Override
                public int compare(Map.Entry<String, SurfaceTextureBaseSurface> lhs, Map.Entry<String, SurfaceTextureBaseSurface> rhs) {
                    if (lhs instanceof IH5PlayContorlInterface && rhs instanceof IH5PlayContorlInterface) {
                        return ((IH5PlayContorlInterface) lhs).getZOrderIndex() - ((IH5PlayContorlInterface) rhs).getZOrderIndex();
                    }
                    return 0;
                }
            });
            for (Map.Entry<String, SurfaceTextureBaseSurface> entry : bottomList) {
                SurfaceTextureBaseSurface sbs = entry.getValue();
                if (sbs != null) {
                    sbs.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getFourthScreenSurface()));
                }
            }
        }
    }

    private IBaseCameraControl getCameraControl() {
        return cameraControl;
    }

    /**
     * Returns the position in renderItems of the first item with a camera control, or -1. Null
     * slots still advance the index, so the result matches renderItems.get.
     */
    private int findCameraItemIndex() {
        int index = 0;
        if (renderItems != null) {
            for (IVideoRenderItem item : renderItems) {
                if (item != null && item.getCameraControl() != null) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Yields "" when there is no camera control, whereas getGestureValue yields null in the same
     * case.
     */
    private String getFufaceValue() {
        String fufaceValue = "";
        IBaseCameraControl controler = getCameraControl();
        if (controler != null) {
            fufaceValue = controler.getFuface();
        }
        return fufaceValue;
    }

    private String getGestureValue() {
        String gestureValue = null;
        IBaseCameraControl controler = getCameraControl();
        if (controler != null) {
            gestureValue = controler.getGesture(liveMirror);
        }
        return gestureValue;
    }

    private Object getExtraScreenSurface() {
        return extraScreenSurface;
    }

    /**
     * The camera item's index in renderItems is used as the key into renderItemSurfaces, so both
     * must share positions. Any exception yields null.
     */
    private RenderItemBaseSurface getCameraSurface() {
        try {

            RenderItemBaseSurface ret = null;
            if (renderItemSurfaces != null && renderItemSurfaces.size() > 0) {
                int pos = findCameraItemIndex();
                if (pos >= 0) {
                    ret = renderItemSurfaces.get(pos);
                }
            }
            return ret;
        } catch (Exception e) {

        }
        return null;
    }

    private Object getFourthScreenSurface() {
        return fourthScreenSurface;
    }

    /**
     * pos must lie in [0, renderItems.size()), otherwise it is logged and ignored. Nothing changes
     * when the slot already equals renderInfo.
     */
    private void addLiveInternal(final RenderItemInfo renderInfo, final int pos,
                                 final Rect rect, final boolean isSub, final boolean autoSetLayout) {

        if (renderItems == null) {
            return;
        }
        if (renderItems.size() <= pos || pos < 0) {
            LogManagerLite.getInstance().e("VideoRenderSurface", "_addLive", 0, "VideoRenderSurface", "pos = " + pos);
            return;
        }

        final IVideoRenderItem vri = renderItems.get(pos);
        if (vri == null) {
            return;
        }

        boolean infoEquals = vri.equals(renderInfo);
        if (infoEquals) {
            return;
        }

        // From here on, applyLayout calls are deferred through the sequence queue.
        isReady.set(true);
        // A later call with the same uid overwrites its position.
        positionByUid.put(renderInfo.uid, pos);

        // For the camera item, the crop is taken from rect as given, before any coordinate flip.
        // initStage is reset to 0 at once and set on the main thread afterwards: 3 for virtual
        // mode, 1 for disabled video, otherwise 2.
        if (renderInfo.isCamera()) {
            initFlag = false;
            muteLocalVideoStream(renderInfo.disableVideo, renderInfo.disableVideo);
            initStage = 0;
            cropWidth = rect.width();
            cropHeight = rect.height();
            cropLeft = rect.left;
            cropTop = rect.top;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (renderInfo.isVirtualMode) {
                        initStage = 3;
                        if (renderListener != null) {
                            renderListener.onShowVirtualLive(true, false);
                        }
                    } else {
                        if (renderInfo.disableVideo) {
                            initStage = 1;
                        } else {
                            initStage = 2;
                        }
                        if (renderListener != null) {
                            renderListener.onShowVirtualLive(false, false);
                        }
                    }
                }
            });
        }

        // Item layout runs on the GL thread, after the state above is set.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                new AddRenderItemTask(VideoRenderSurfaceViewPlugin.this, pos, renderInfo, vri, rect, isSub, autoSetLayout).run();
            }
        });
    }

    /**
     * Falls back to 0 when no camera surface is found.
     */
    private int getCameraScreenIndex() {
        RenderItemBaseSurface pRenderItemSurface = this.getCameraSurface();
        int id = 0;
        if (pRenderItemSurface != null) {

            id = pRenderItemSurface.getScreenIndex();
        }
        return id;
    }

    private void releaseBackgroundRenders() {
        if (backgroundRender2 != null) {
            backgroundRender2.release();
            backgroundRender2 = null;
        }
        if (backgroundRender3 != null) {
            backgroundRender3.release();
            backgroundRender3 = null;
        }
    }

    private boolean isCameraSurface(RenderItemBaseSurface pSurface) {
        return pSurface != null
                && pSurface.getRenderItemInfo() != null
                && pSurface.getRenderItemInfo().isCamera();
    }

    /**
     * Find the render item by uid in the container.
     *
     * @param uid User unique id.
     * @return The render item index in the container. -1, if not found.
     */
    private int findItemIndexByUid(final String uid) {
        // Null slots still advance position, so the result is usable with renderItems.get.
        int position = 0;
        for (IVideoRenderItem child : renderItems) {
            if (child != null) {
                if (child.isMatchUid(uid)) {
                    return position;
                }
            }
            position++;
        }
        return -1;
    }

    private void releaseSquareRender() {
        if (squareTexturesRender != null) {
            squareTexturesRender.release();
            squareTexturesRender = null;
        }
    }

    /**
     * rect is not copied. The caller must not change it before the GL thread runs this event.
     */
    private void queueLayout(final int pos, final Rect rect, final int mode) {

        glRenderer.queueEvent(new SetZorderTask(this, pos, rect, mode));
    }

    /**
     * Only indexes 0 (main) and 1 (front) are mapped; any other index gives null.
     */
    private Object getScreenSurfaceByIndex(int index) {
        switch (index) {
            case 0:
                return screenKey;
            case 1:
                return frontScreenSurface;
        }
        return null;
    }

    /**
     * Matches by identity (==), not equals. The list is created lazily if null.
     */
    private StickerInfo findStickerInfo(Sticker sticker) {
        if (stickerInfos == null) {
            stickerInfos = new ArrayList<>();
        }
        for (int i = 0; i < stickerInfos.size(); i++) {
            StickerInfo current = stickerInfos.get(i);
            if (current != null && current.sticker != null) {
                if (current.sticker == sticker) {
                    return current;
                }
            }
        }
        return null;
    }

    /**
     * cachedSurfaces is searched first, so a key present in both maps resolves to the cached
     * surface.
     */
    private SurfaceTextureBaseSurface findSurfaceByInfo(H5PlayVideoInfo info) {
        SurfaceTextureBaseSurface instance = cachedSurfaces.get(info.getIdKey());
        if (instance != null) {
            return instance;
        }
        instance = bottomVideoSurfaces.get(info.getIdKey());
        if (instance != null) {
            return instance;
        }
        return null;
    }

    /**
     * flagA switches rendering from the main screen to the front screen.
     */
    private Object getActiveScreenSurface() {
        if (flagA) {
            return frontScreenSurface;
        }
        return screenKey;
    }

    // ========================= Initialization =========================

    private void initRenderItems() {
        // Ten fixed slots are created. Each container is linked to hostInEngine's value at this
        // moment.
        for (int i = 0; i < 10; i++) {
            VideoRenderItemContainer vri = new VideoRenderItemContainer(getActivity());
            vri.setLinkEngine(hostInEngine);
            renderItems.add(vri);
        }

        // Slot 0 gets the main callback, which forwards network stats and tracks the video size.
        // Slots 1 to 9 get the simple callback.
        IVideoRenderItem ri = renderItems.get(0);
        ri.setCallback(new VideoRenderItemCallbackMain(0, this, ri) {
            @Override
            public void onPlayerNetStats(int uid, long cpuPercentApp, long cpuPercentTotal,
                                         long videoRecvBitrate, long videoRecvFPS, long videoRecvResolutionWidth,
                                         long videoRecvResolutionHeight, long audioRecvLevel, long audioRecvBitrate,
                                         long audioRecvJitter) {
                if (netStatsListener != null) {
                    netStatsListener.onPlayerNetStats(uid, cpuPercentApp, cpuPercentTotal,
                            videoRecvBitrate, videoRecvFPS, videoRecvResolutionWidth,
                            videoRecvResolutionHeight, audioRecvLevel, audioRecvBitrate, audioRecvJitter);
                }
                super.onPlayerNetStats(uid, cpuPercentApp, cpuPercentTotal,
                        videoRecvBitrate, videoRecvFPS, videoRecvResolutionWidth,
                        videoRecvResolutionHeight, audioRecvLevel, audioRecvBitrate, audioRecvJitter);
            }

            @Override
            public void onSizeChanged(int width, int height) {
                super.onSizeChanged(width, height);

                // A square frame counts as landscape because of >=, so 720x720 sets isLandscape.
                lastWidth = width;
                countA = height;

                isLandscape = (width >= height);
                notifyVideoSizeChanged(0, width, height);
                // Relayout uses the view's size, not the video size just reported.
                layoutRenderItems(VideoRenderSurfaceViewPlugin.this.getWidth(),
                        VideoRenderSurfaceViewPlugin.this.getHeight());
            }
        });

        for (int i = 1; i < 10; ++i) {
            final IVideoRenderItem signalRi = renderItems.get(i);
            final int pos = i;
            signalRi.setCallback(new VideoRenderItemCallbackSimple(pos, this, signalRi));
        }
    }

    private void initGl() {
        // On an emulator nothing is created and glRenderer stays null.
        if (isEmulator) {
            return;
        }

        // The engine renderer exists only on API 21 and above; below that, engineRenderer stays
        // null and no listener is added.
        if (Build.VERSION.SDK_INT >= 21) {
            baseEngineRenderer = engineRenderer = BaseEngineRenderer.getInstance(this.hashCode(), getContext().getApplicationContext(), false);
        }
        if (engineRenderer != null) {
            engineRenderer.addListener(ogreListener);
        }

        baseSizeCopy = getResources().getDimensionPixelOffset(R.dimen.video_render_base_size);
        pendingState = baseSizeCopy;

        singleBaseGlRenderer = glRenderer = SingleBaseGlRenderer.getInstance(this.hashCode());
        // Without a renderer, no screen surfaces, colors or holder callback are set up.
        if (glRenderer == null) return;

        // IS_LOW_FRAME is read once here: 5 fps when set, else 15. Changing it later does not
        // affect surfaces already created.
        final int frameRate = IS_LOW_FRAME ? 5 : 15;

        // Setup render synchronization
        glRenderer.SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                // Create all screen surfaces
                frontScreenSurface = glRenderer.newScreenSurface(frameRate, new BaseGLRenderer.ScreenSurfaceListener() {
                    @Override
                    public void onScreenSurfaceDrawnFirst() {
                    }

                    @Override
                    public void onScreenSurfaceCreated() {
                    }

                    @Override
                    public void onScreenSurfaceChanged(int w, int h) {

                        // The front and main screens write the same size and device fields, so the
                        // last one to report wins.
                        surfaceWidth = w;
                        surfaceHeight = h;
                        final MTSize size = new MTSize(surfaceWidth, surfaceHeight);

                        deviceInfo.width = size.getWidth();
                        deviceInfo.height = size.getHeight();

                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        if (dm != null) {
                            deviceInfo.density = dm.density;
                            deviceInfo.xdpi = dm.xdpi;
                            deviceInfo.ydpi = dm.ydpi;
                        }

                        layoutRenderItems(w, h);

                        // The cached bitmap no longer fits the new size and is recycled.
                        if (bitmapCache2 != null) {
                            bitmapCache2.recycle();
                            bitmapCache2 = null;
                        }

                        // Screen layout and viewport refresh run on the main thread, after the
                        // GL-side relayout above.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutRenderItems(getWidth(), getHeight());
                                refreshSurfaceViewport();
                            }
                        });
                    }
                });

                screenKey = glRenderer.newScreenSurface(frameRate, new BaseGLRenderer.ScreenSurfaceListener() {
                    @Override
                    public void onScreenSurfaceDrawnFirst() {
                    }

                    @Override
                    public void onScreenSurfaceCreated() {
                    }

                    @Override
                    public void onScreenSurfaceChanged(int w, int h) {

                        if (backgroundRender2 != null) {
                            backgroundRender2.setViewport(BaseRender.DisplayMode.FULL, 0, 0, w, h);
                        }

                        if (squareTexturesRender != null) {
                            // The viewport is anchored to the bottom of the view: a 1920-high view
                            // with a 1080-high surface gives y = 840.
                            final int viewportY = getHeight() - h;
                            squareTexturesRender.setViewport(BaseRender.DisplayMode.CLIP, 0, viewportY, w, h);
                        }

                        surfaceWidth = w;
                        surfaceHeight = h;

                        // Update device info
                        final MTSize size = new MTSize(surfaceWidth, surfaceHeight);
                        deviceInfo.width = size.getWidth();
                        deviceInfo.height = size.getHeight();

                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        if (dm != null) {
                            deviceInfo.density = dm.density;
                            deviceInfo.xdpi = dm.xdpi;
                            deviceInfo.ydpi = dm.ydpi;
                        }

                        layoutRenderItems(w, h);

                        // Clean up cache bitmap
                        if (bitmapCache2 != null) {
                            bitmapCache2.recycle();
                            bitmapCache2 = null;
                        }

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutRenderItems(getWidth(), getHeight());
                                refreshSurfaceViewport();
                            }
                        });
                    }
                });
                auxScreenTarget = glRenderer.newScreenSurface(frameRate, new BaseGLRenderer.ScreenSurfaceListener() {
                    @Override
                    public void onScreenSurfaceDrawnFirst() {
                    }

                    @Override
                    public void onScreenSurfaceCreated() {

                    }

                    @Override
                    public void onScreenSurfaceChanged(int width, int height) {
                    }
                });

                fourthScreenSurface = glRenderer.newScreenSurface(frameRate, new BaseGLRenderer.ScreenSurfaceListener() {
                    @Override
                    public void onScreenSurfaceDrawnFirst() {
                    }

                    @Override
                    public void onScreenSurfaceCreated() {

                    }

                    @Override
                    public void onScreenSurfaceChanged(int width, int height) {
                    }
                });

                extraScreenSurface = glRenderer.newScreenSurface(frameRate, new BaseGLRenderer.ScreenSurfaceListener() {
                    @Override
                    public void onScreenSurfaceDrawnFirst() {
                    }

                    @Override
                    public void onScreenSurfaceCreated() {
                    }

                    @Override
                    public void onScreenSurfaceChanged(int width, int height) {
                    }
                });
            }
        });

        // Configure screen colors
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The main screen and the local surface get an opaque color. The front, aux,
                // fourth and extra screens get black with an alpha that is tiny but not zero.
                BaseSurface screenSurface = glRenderer.getScreenBaseSurface(screenKey);
                if (screenSurface != null) {
                    screenSurface.setBackgroundColor(0.2039f, 0.2039f, 0.2039f, 1.0f);
                }

                screenSurface = glRenderer.getScreenBaseSurface(frontScreenSurface);
                if (screenSurface != null) {
                    screenSurface.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.00000001f);
                }

                screenSurface = glRenderer.getScreenBaseSurface(auxScreenTarget);
                if (screenSurface != null) {
                    screenSurface.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.00000001f);
                }

                screenSurface = glRenderer.getScreenBaseSurface(fourthScreenSurface);
                if (screenSurface != null) {
                    screenSurface.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.00000001f);
                }

                screenSurface = glRenderer.getScreenBaseSurface(extraScreenSurface);
                if (screenSurface != null) {
                    screenSurface.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.00000001f);
                }

                screenSurface = glRenderer.getLocalBaseSurface();
                if (screenSurface != null) {
                    screenSurface.setBackgroundColor(0.2039f, 0.2039f, 0.2039f, 1.0f);
                }
            }
        });
        // holderCallback receives screenKey as it stands at this moment; it is not updated later
        // from here.
        holderCallback = new SurfaceHolderCallback(glRenderer, screenKey);
        getHolder().addCallback(holderCallback);

    }
    private BitmapBaseSurface cameraBitmapSurface;
    private BitmapBaseSurface bitmapSurface2;
    private EngineSurfaceTextureBaseSurface engineSurface1;

    private void initFaceDetection(SourceBaseSurface target, int source) {
        // Only the first call builds the detector. Later calls return at once, even with a
        // different target or source, so brightnessSourceId and baseSurfaceTarget keep their first
        // values.
        if (faceDetectionSurface == null) {
            // brightnessFrontCamera is read only here, so changing it after the first call has no
            // effect on the detector.
            faceDetectionSurface = new FaceDetectionBaseSurface(brightnessFrontCamera);
            baseSurfaceTarget = target;
            brightnessSourceId = source;
            // Integer division truncates. With downscaleFactor 4, a 720x1280 target gives a
            // 180x320 detector, and a 722-wide target still gives 180.
            int w = target.getSurfaceWidth() / downscaleFactor;
            int h = target.getSurfaceHeight() / downscaleFactor;
            if (faceDetectionSurface != null) {
                // The detector model is loaded from worksdir/model under external storage.
                String modelDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "worksdir" + File.separator + "model";
                faceDetectionSurface.init(modelDir, null, w, h);
                // The first render writes the camera target into the detector at the reduced w x h
                // size. The second draws the detector's output onto the screen surface at x = 1040
                // - w, y = 300. For example, w = 180 puts it at x = 860.
                this.glRenderer.addBaseRender(target, faceDetectionSurface, false).setViewport(
                        BaseRender.DisplayMode.FULL,
                        0, 0, w, h
                );
                // 把缩小后的检测画面叠加显示到屏幕上
                this.glRenderer.addBaseRender(faceDetectionSurface, this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(source)), false)
                        .setViewport(
                                BaseRender.DisplayMode.FULL,
                                1040 - w, 300, w, h
                        );
            }
        }
    }

    private void notifyDownloadFailed() {
        // Runs on the view's UI thread, so the listener is always called from the main thread. The
        // listener is read when the runnable runs, not when it is posted.
        post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onDownloadFailed(giftInfo);
                }
                // This drops a pending onGiftBestTime so it cannot fire after a failed download.
                // It only cancels bestTimeRunnable if that runnable was posted through
                // mainHandler.
                mainHandler.removeCallbacks(bestTimeRunnable);
            }
        });
    }

    private void updateViewports(Rect layoutRect, RenderItemBaseSurface baseSurface, float ratioX, float ratioY, float ratioW) {
        // Non-camera surfaces leave every overlay viewport untouched. Only the surfaces that are
        // currently non-null are repositioned.
        if (isCameraSurface(baseSurface)) {
            if (faceRenderSurface != null) {
                faceRenderSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                faceRenderSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }
            if (framebufferSurface != null) {
                framebufferSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                framebufferSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }
            if (faceUEffectSurface != null) {
                faceUEffectSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                faceUEffectSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }

            if (cameraBitmapSurface != null) {
                cameraBitmapSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                cameraBitmapSurface.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }

            if (bitmapSurface2 != null) {
                bitmapSurface2.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                bitmapSurface2.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX), (int) (layoutRect.height() / ratioY));
            }

            if (engineSurface5 != null) {
                engineSurface5.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                engineSurface5.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX + 0.5f), (int) (layoutRect.height() / ratioW + 0.5f));
            }
            if (engineSurface1 != null) {
                engineSurface1.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                engineSurface1.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX + 0.5f), (int) (layoutRect.height() / ratioW + 0.5f));
            }
            if (engineSurface2 != null) {
                engineSurface2.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP,
                        layoutRect.left, layoutRect.top, layoutRect.width(), layoutRect.height());
                engineSurface2.setViewportOnTarget(this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP,
                        (int) (layoutRect.left / ratioX), (int) (layoutRect.top / ratioY), (int) (layoutRect.width() / ratioX + 0.5f), (int) (layoutRect.height() / ratioW + 0.5f));
            }
        }
    }

    private void raiseSurfacesToTop(RenderItemBaseSurface baseSurface) {
        // Only camera surfaces pull the overlays up. The camera surface itself is raised on the
        // live target first, so every overlay raised after it is stacked above it.
        if (isCameraSurface(baseSurface)) {
            baseSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
            if (faceRenderSurface != null) {
                faceRenderSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                faceRenderSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                faceRenderSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (framebufferSurface2 != null) {
                // framebufferSurface2 and engineSurface1 are raised only on the screen and local
                // targets, never on the live target.
                framebufferSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                framebufferSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (faceUEffectSurface != null) {
                faceUEffectSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                faceUEffectSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                faceUEffectSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }

            if (engineSurface2 != null) {
                engineSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                engineSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                engineSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (engineSurface1 != null) {
                engineSurface1.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                engineSurface1.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (cameraBitmapSurface != null) {
                cameraBitmapSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                cameraBitmapSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                cameraBitmapSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (bitmapSurface2 != null) {
                bitmapSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                bitmapSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                // Each setZOrderAtTheTopOfTarget call moves that surface above everything already
                // on the target, so the block order here is the final stacking order.
                // framebufferSurface is raised last and ends up on top of every other overlay on
                // each target.
                bitmapSurface2.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
            if (engineSurface5 != null) {
                engineSurface5.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                engineSurface5.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(screenKey));
                engineSurface5.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }

            if (framebufferSurface != null) {
                framebufferSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLiveBaseSurface());
                framebufferSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(baseSurface.getScreenIndex())));
                framebufferSurface.setZOrderAtTheTopOfTarget(this.glRenderer.getLocalBaseSurface());
            }
        }
    }

    private void releaseSurfaces() {
        // This always removes index 0 until the map is empty, so the loop does not depend on the
        // keys. Null values are dropped without a release call.
        while (renderItemSurfaces.size() > 0) {
            RenderItemBaseSurface baseSurface = renderItemSurfaces.valueAt(0);
            if (baseSurface != null) {
                glRenderer.releaseBaseSurface(baseSurface);
            }
            renderItemSurfaces.removeAt(0);
        }

        // Each field is nulled after release, so a second call to releaseSurfaces skips every
        // released surface.
        if (this.faceRenderSurface != null) {
            glRenderer.releaseBaseSurface(this.faceRenderSurface);
            this.faceRenderSurface = null;
        }
        if (this.faceUEffectSurface != null) {
            glRenderer.releaseBaseSurface(this.faceUEffectSurface);
            this.faceUEffectSurface = null;
        }

        if (this.videoSurface2 != null) {
            glRenderer.releaseBaseSurface(this.videoSurface2);
            this.videoSurface2 = null;
        }
        releaseH264Surface();

        releaseCachedSurfaces();

        if (this.pngListSurface != null) {
            glRenderer.releaseBaseSurface(this.pngListSurface);
            this.pngListSurface = null;
        }
        if (this.pngList2Surface != null) {
            glRenderer.releaseBaseSurface(this.pngList2Surface);
            this.pngList2Surface = null;
        }
        if (this.giftRender != null) {
            // The gift renderer frees itself instead of going through
            // glRenderer.releaseBaseSurface.
            this.giftRender.release();
            this.giftRender = null;
        }
        if (this.bitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.bitmapSurface);
            this.bitmapSurface = null;
        }

        if (this.overlayBitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.overlayBitmapSurface);
            this.overlayBitmapSurface = null;
        }
        if (this.filterBitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.filterBitmapSurface);
            this.filterBitmapSurface = null;
            // filterRender is cleared only together with its bitmap surface. If
            // filterBitmapSurface is already null, filterRender is left as it is.
            this.filterRender = null;
        }
        if (this.linkPkSurface != null) {
            glRenderer.releaseBaseSurface(this.linkPkSurface);
            this.linkPkSurface = null;
        }

        if (this.cameraBitmapSurface != null) {
            glRenderer.releaseBaseSurface(this.cameraBitmapSurface);
            this.cameraBitmapSurface = null;
        }

        if (this.bitmapSurface2 != null) {
            glRenderer.releaseBaseSurface(this.bitmapSurface2);
            this.bitmapSurface2 = null;
        }
        if (this.backgroundImageSurface != null) {
            glRenderer.releaseBaseSurface(this.backgroundImageSurface);
            this.backgroundImageSurface = null;
        }

        if (stickerInfos != null) {
            for (int k = stickerInfos.size() - 1; k >= 0; k--) {
                StickerInfo stickerInfo = stickerInfos.get(k);
                if (stickerInfo != null) {
                    if (stickerInfo.wallpaperSurface != null) {
                        glRenderer.releaseBaseSurface(stickerInfo.wallpaperSurface);
                        stickerInfo.wallpaperSurface = null;
                    }
                    if (stickerInfo.bitmapSurface != null) {
                        glRenderer.releaseBaseSurface(stickerInfo.bitmapSurface);
                        stickerInfo.bitmapSurface = null;
                    }
                    stickerInfos.remove(k);
                    break;
                }
            }
        }

        if (this.gestureLayer != null) {
            // A layer is destroyed through the engine surface that owns it. That is why the four
            // layers are torn down before the engine surfaces are released below.
            this.gestureLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.gestureLayer);
            this.gestureLayer = null;
        }
        if (this.buffLayer != null) {
            this.buffLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.buffLayer);
            this.buffLayer = null;
        }
        if (this.giftEffectLayer != null) {
            this.giftEffectLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.giftEffectLayer);
            this.giftEffectLayer = null;
        }
        if (this.guardGiftLayer != null) {
            this.guardGiftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(this.guardGiftLayer);
            this.guardGiftLayer = null;
        }
        if (engineSurface2 != null) {
            glRenderer.releaseBaseSurface(engineSurface2);
            engineSurface2 = null;
        }
        if (engineSurface != null) {
            glRenderer.releaseBaseSurface(engineSurface);
            engineSurface = null;
        }
        if (auxSurfaceTexture != null) {
            glRenderer.releaseBaseSurface(auxSurfaceTexture);
            auxSurfaceTexture = null;
        }
        if (engineSurface5 != null) {
            glRenderer.releaseBaseSurface(engineSurface5);
            engineSurface5 = null;
        }
        if (engineSurface4 != null) {
            glRenderer.releaseBaseSurface(engineSurface4);
            engineSurface4 = null;
        }
        if (engineSurface1 != null) {
            glRenderer.releaseBaseSurface(engineSurface1);
            engineSurface1 = null;
        }

        if (backgroundRender2 != null) {
            backgroundRender2.release();
            backgroundRender2 = null;
        }
        if (squareTexturesRender != null) {
            squareTexturesRender.release();
            squareTexturesRender = null;
        }
        if (backgroundRender3 != null) {
            backgroundRender3.release();
            backgroundRender3 = null;
        }

        if (auxBitmapSurface != null) {
            glRenderer.releaseBaseSurface(auxBitmapSurface);
            auxBitmapSurface = null;
        }
        // Camera and aux-filter state are reset to their initial values, so the next setup starts
        // as if newly constructed.
        cameraState = 0;
        auxFilterPath = "";
        if (auxImageSurface != null) {
            glRenderer.releaseBaseSurface(auxImageSurface);
            auxImageSurface = null;
        }
        auxFilterType = 0;
        currentAuxImagePath = "";

        releaseFilters();
        releaseExtraResources();
        setBrightnessListener(null);
    }
    private boolean brightnessFrontCamera = false;

	// Surface showing the camera preview image
	private BitmapBaseSurface bitmapSurfaceB;
    // 3D
    private IGift3DBaseListener gift3DListener;

    private boolean isH5Playing = false;
    private int brightnessMode = 0;


    /**
     * Acts only when the item is a camera surface; for anything else it does nothing. Each overlay
     * gets two viewports: the bound as given on the screen target, and the bound divided by the
     * ratios on the local target. With widthRatio 2, a left of 200 becomes 100.
     */
    private void updateViewports(Rect bound, BaseRender.DisplayMode displayMode, RenderItemBaseSurface renderItemBaseSurface, float widthRatio, float heightRatioLive, float heightRatioRecord) {
        if (isCameraSurface(renderItemBaseSurface)) {
            if (faceRenderSurface != null) {
                faceRenderSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemBaseSurface.getScreenIndex())), displayMode, bound.left, bound.top, bound.width(), bound.height());
                faceRenderSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio), (int) (bound.height() / heightRatioRecord));
            }
            if (faceUEffectSurface != null) {
                faceUEffectSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemBaseSurface.getScreenIndex())), displayMode, bound.left, bound.top, bound.width(), bound.height());
                faceUEffectSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio), (int) (bound.height() / heightRatioRecord));
            }
            if (bitmapSurfaceB != null) {
                bitmapSurfaceB.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(renderItemBaseSurface.getScreenIndex())), displayMode, bound.left, bound.top, bound.width(), bound.height());
                bitmapSurfaceB.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio), (int) (bound.height() / heightRatioRecord));
            }
            if (bitmapSurface2 != null) {
                // This and the surfaces below use screenKey for the screen target, not the item's
                // own screen index.
                bitmapSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), displayMode, bound.left, bound.top, bound.width(), bound.height());
                bitmapSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio), (int) (bound.height() / heightRatioRecord));
            }
            // From here on, size goes through +0.5f before the int cast, so it rounds to nearest
            // instead of truncating. A width of 301 at ratio 2 gives 151 here and 150 above. These
            // surfaces always use CLIP, whatever mode is passed in.
            if (engineSurface5 != null) {
                engineSurface5.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP, bound.left, bound.top, bound.width(), bound.height());
                engineSurface5.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio + 0.5f), (int) (bound.height() / heightRatioRecord + 0.5f));
            }
            if (engineSurface1 != null) {
                engineSurface1.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP, bound.left, bound.top, bound.width(), bound.height());
                engineSurface1.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio + 0.5f), (int) (bound.height() / heightRatioRecord + 0.5f));
            }
            if (framebufferSurface != null) {
                framebufferSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP, bound.left, bound.top, bound.width(), bound.height());
                framebufferSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio + 0.5f), (int) (bound.height() / heightRatioRecord + 0.5f));
            }
            if (engineSurface2 != null) {
                engineSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), BaseRender.DisplayMode.CLIP, bound.left, bound.top, bound.width(), bound.height());
                engineSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.CLIP, (int) (bound.left / widthRatio), (int) (bound.top / heightRatioLive), (int) (bound.width() / widthRatio + 0.5f), (int) (bound.height() / heightRatioRecord + 0.5f));
            }
        }
    }

    /**
     * Posted to the view's thread. Removing bestTimeRunnable stops onGiftBestTime from arriving
     * after the result has been reported.
     */
    private void notifyGiftError() {
        post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onShowGiftError(giftInfo);
                }
                mainHandler.removeCallbacks(bestTimeRunnable);
            }
        });
    }

    private void notifyGiftSuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onShowSuccessed();
                }
                mainHandler.removeCallbacks(bestTimeRunnable);
            }
        });
    }

    /**
     * The GL surface is built on the GL thread by glRenderer.queueEvent. The bookkeeping before
     * that call runs on the caller's thread.
     */
    final void addRenderItem(final RenderItemInfo info, final int index, final IVideoRenderItem item, final int screenIndex, final int width, final int height, final Rect bound, final boolean dynamic, final boolean directly) {
        // The last-but-one flag is true only for a non-dynamic add whose item matches neither the
        // new uid nor the new sn.
        stopRenderItem(5, index, item, !dynamic && !item.isMatchUid(info.uid) && !item.isMatch(info.sn), true);
        item.setRenderInfo(info);
        // A later item with the same uid overwrites the earlier index.
        positionByUid.put(info.uid, index);
        isReady.set(false);

        // Orientation for a static 360 player at index 0 comes from the given size. It falls back
        // to the view size when either given dimension is not positive. A square size counts as
        // landscape.
        if (!dynamic && index == 0 && info.renderType == RenderItemInfo.RenderType.Player360) {
            int mainRenderWidth = width > 0 && height > 0 ? width : getWidth();
            int mainRenderHeight = width > 0 && height > 0 ? height : getHeight();
            this.isLandscape = mainRenderWidth >= mainRenderHeight;
            displayMode = BaseRender.DisplayMode.CLIP;
        }

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface renderItemBaseSurface = new RenderItemBaseSurface(mainHandler, VideoRenderSurfaceViewPlugin.this);
                // An explicit screen index keeps the size only when both dimensions are positive.
                // Otherwise the render index is the surface count before this put.
                if (screenIndex > -1) {
                    renderItemBaseSurface.setRenderIndex(screenIndex);
                    if (width > 0 && height > 0) {
                        renderItemBaseSurface.width = width;
                        renderItemBaseSurface.height = height;
                    }
                } else {
                    renderItemBaseSurface.setRenderIndex(renderItemSurfaces.size());
                }
                renderItemBaseSurface.init(item, info, index);

                // A surface already stored under this index is replaced.
                renderItemSurfaces.put(index, renderItemBaseSurface);
                boolean useOffScreenRender = false;
                Object screenSurface = getScreenSurfaceByIndex(info.screenIndex);

                // Order of targets: screen first, then local at the full record size, and live
                // only for LinkGL and LiveGL items.
                glRenderer.addBaseRender(renderItemBaseSurface, glRenderer.getScreenBaseSurface(screenSurface), useOffScreenRender);
                // brightnessMode is recalculated on every add. Detection is set up for camera
                // items, and for other items only while isH5Playing is true.
                brightnessMode = normalizeMode(brightnessRenderMode);
                if (isCameraSurface(renderItemBaseSurface)) {
                    setupBrightnessDetector(renderItemBaseSurface, info.screenIndex);
                    isH5Playing = false;
                } else if (isH5Playing) {
                    initFaceDetection(renderItemBaseSurface, info.screenIndex);
                    setupBrightnessDetector(renderItemBaseSurface, info.screenIndex);
                }
                glRenderer.addBaseRender(renderItemBaseSurface, glRenderer.getLocalBaseSurface(), useOffScreenRender);
                renderItemBaseSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                if (info.renderType == RenderItemInfo.RenderType.LinkGL || info.renderType == RenderItemInfo.RenderType.LiveGL) {
                    glRenderer.addBaseRender(renderItemBaseSurface, glRenderer.getLiveBaseSurface(), useOffScreenRender);
                    renderItemBaseSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                }
                setVisibleOnAllTargets(renderItemBaseSurface, !directly);
                if (isAutoCalcLayout()) {
                    // Relayout is posted to the main looper, so it runs after this GL task
                    // finishes.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutRenderItems(getWidth(), getHeight());
                        }
                    });
                    // a camera item at index 0
                    boolean containLeftTop = false;
                    if (index == 0 && info.isCamera()) {
                        containLeftTop = true;
                    }
                    // The size here already counts the new surface. So FIT is used when it is the
                    // only surface and it is not a camera at index 0.
                    if (renderItemSurfaces.size() < 2 && !containLeftTop) {
                        displayMode = BaseRender.DisplayMode.FIT;
                    } else {
                        if (autoCalcLayoutEnabled) {
                            displayMode = BaseRender.DisplayMode.CLIP;
                        } else {
                            displayMode = BaseRender.DisplayMode.FIT;
                        }
                    }
                } else {
                    displayMode = BaseRender.DisplayMode.CLIP;
                    if (bound != null && !bound.isEmpty()) {
                        Rect bound1 = new Rect(bound);
                        // Flips the top-left origin of view coordinates to a bottom-left origin.
                        // With view height 1000 and a bound from 100 to 300, the rect moves to
                        // start at 700.
                        bound1.offsetTo(bound1.left, getHeight() - bound1.bottom);
                        updateRenderItemViewport(index, bound1, displayMode);
                    }
                }
                // Runs last so the stacking order includes the surface just added.
                applyZOrderToSurfaces();
            }
        });
    }

    private void refreshSurfaceViewport() {
        // While stopped, the virtual 3D layer is shown again rather than resizing the engine
        // surface.
        if (isStopped) {
            showVirtual3D(lastUrl, isPrepared, isReleased, gift3DListener);
        } else if (engineSurface != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the task runs later on the GL thread, and the field
                    // may change before then.
                    if (engineSurface != null) {
                        BaseRender.DisplayMode displayMode = defaultDisplayMode;
                        int x = 0;
                        int y = 0;
                        int width = surfaceWidth;
                        int height = surfaceHeight;
                        // With isFrameDropped set, the screen viewport uses the custom values,
                        // with renderState as the y offset. Otherwise it covers the whole surface
                        // from 0,0.
                        if (isFrameDropped) {
                            if (isPrepared) {
                                engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface( getActiveScreenSurface()), defaultDisplayMode, customX, renderState, customWidth, customHeight);
                            } else {
                                engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface( getActiveScreenSurface()), defaultDisplayMode, customX, renderState, customWidth, customHeight);
                            }
                        } else {
                            if (isPrepared) {
                                engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface( getActiveScreenSurface()), displayMode, x, y, width, height);
                            } else {
                                engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface( getActiveScreenSurface()), displayMode, x, y, width, height);
                            }
                        }
                        // The local target always gets the full-surface viewport scaled to record
                        // size, even when a custom screen viewport is set. A surface 1080 wide
                        // with a record width of 540 gives a ratio of 2.
                        float widthRatio = (float) surfaceWidth / (float) getRecordVideoWidth();
                        float heightRatio = (float) surfaceHeight / (float) getRecordVideoHeight();
                        engineSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int) (x / widthRatio), (int) (y / heightRatio), (int) (width / widthRatio), (int) (height / heightRatio));
                        applyZOrderToSurfaces();
                    }
                }
            });
        }
    }

    /**
     * Does nothing without a listener. Otherwise h5PlayVideoInfo must be non-null.
     */
    private void notifyH5Video(H5PlayVideoInfo h5PlayVideoInfo, int type) {
        if (h5PlayVideoListener != null) {
            h5PlayVideoListener.onH5VideoEvent(h5PlayVideoInfo.mVideoCallBack, h5PlayVideoInfo.mId, h5PlayVideoInfo.mVideoAction, type);
        }
    }
    private IVideoRenderListener videoRenderListener;
    private int surfaceState;
    private boolean hasStarted;

    private boolean isCreated = false;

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
                    public void onFaceUStateChanged(FaceUBaseSurface faceUBaseSurface, int state, int errorCode) {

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

    private void fillColorRgb(int color, int index, float[] dst) {
        // The red, green and blue bytes go to dst[3*index] through dst[3*index+2], and the top
        // byte is ignored. For example, 0xFF8000 at index 1 writes 255, 128, 0 into dst[3..5]. dst
        // needs at least 3*index+3 entries.
        dst[3 * index + 0] = (float) (((color) >> 16) & 0xFF);
        dst[3 * index + 1] = (float) (((color) >> 8) & 0xFF);
        dst[3 * index + 2] = (float) (((color)) & 0xFF);
    }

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
        WeakReference<Activity> ref = this.act;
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
            // matchesVideo returns true. In every other case it is removed here, so a new one can
            // be built below.
            if (surfaceObject != null && surfaceObject instanceof IH5PlayContorlInterface) {
                IH5PlayContorlInterface videoSurface = (IH5PlayContorlInterface) surfaceObject;
                if (videoSurface.matchesVideo(videoInfo)) {
                    h5PlayContorlInterface = videoSurface;
                } else {
                    releaseH5VideoSurface(videoInfo);
                    surfaceObject = null;
                }
            } else if (surfaceObject != null) {
                releaseH5VideoSurface(videoInfo);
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
                        h5PlayContorlInterface.pauseVideo();
                        break;
                    }
                    case 3: {
                        h5PlayContorlInterface.resumeVideo();
                        break;
                    }
                    case 4: {
                        releaseH5VideoSurface(videoInfo);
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
                    releaseH5VideoSurface(videoInfo);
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
                        releaseSurfaceTexture(surfaceObject);
                        releaseH5VideoSurface(videoInfo);
                        reportH5VideoFailure(videoInfo, ret);
                        return;
                    }

                } else {
                    WebmVideoBaseSurface webmVideoSurface = new WebmVideoBaseSurface(videoFile, videoInfo.mMd5, videoInfo.mLoop);
                    webmVideoSurface.setVideoInfo(videoInfo);
                    final int ret = webmVideoSurface.init();
                    webmVideoSurface.setStateListener(h5PlayStateListener);
                    if (ret < 0) {
                        releaseSurfaceTexture(webmVideoSurface);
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
                    releaseH5VideoSurface(videoInfo);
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

    private boolean topRenderViewEnabled = false;

    private SurfaceHolderCallback surfaceCallbackFourth;

    private BitmapBaseSurface musicTitleSurface = null;
    private Bitmap musicTitleBitmap = null;
    private int bloodOffsetY = 300;
    private BitmapBaseSurface bitmapSurfaceOverlay;//血

    private IPlayerNetStatsListener playerNetStatsListener;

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
                        VideoRenderSurfaceViewPlugin.this.releaseFaceBrightnessDetector();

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
                    releaseEngineSurface2IfEmpty();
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

    private WeakReference<Activity> act;
    private String resourcePath;
    private String licensePath;
    private String composerPath;

    // 重新挂到窗口时需要重新初始化
    private boolean hasPendingUpdate;
    private boolean statusFlag = false;

    private boolean autoLayout = true;
    private boolean landscape = false;
    private int currentState = 0;

    private int topOffset;
    private int topOffsetBase;

    /**
     * Versions start at 1.
     */
    private AtomicLong version = new AtomicLong(1L);
    Handler handler = new Handler(Looper.getMainLooper());
    private SingleBaseGlRenderer singleBaseGlRenderer = null;

    private boolean isEncode = false;
    SparseArray<RenderItemBaseSurface> remap = new SparseArray<>();
    private BaseEngineRenderer baseEngineRenderer = null;

    private boolean isMuteLocalVideoStream = false;
    private boolean isMuteLocalCamera = false;
    private int mInitFlag = 0;
    AtomicBoolean stickersVisible = new AtomicBoolean(true);
    private WeakReference<IWarningListener> warningListener;

    @Override
    public boolean hasMakeStarMark(String urlName) {
        // This is true only while the cached bitmap is alive and the URL matches, ignoring case.
        if (bitmapCache2 != null && !bitmapCache2.isRecycled() && currentUrl != null) {
            return currentUrl.equalsIgnoreCase(urlName);
        }
        return false;
    }

    public RenderRecorderListener getRenderRecorderListener() {
        return recorderListener;
    }

    @Override
    public boolean isLiveMirror() {
        return liveMirror;
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    @Override
    public int getViewWidth() {
        return this.getWidth();
    }

    @Override
    public int getViewHeight() {
        return this.getHeight();
    }

    @Override
    public int getRecordVideoWidth() {
        // Portrait means width < height. An equal width and height counts as landscape and swaps
        // the recorded dimensions.
        return surfaceWidth < surfaceHeight ? VIDEOWIDTH : VIDEOHEIGHT;
    }

    @Override
    public int getRecordVideoHeight() {
        return surfaceWidth < surfaceHeight ? VIDEOHEIGHT : VIDEOWIDTH;
    }

    // 恢复前台
    @Override
    public void onResume() {
        // All resume work runs on the main thread, in this order: foreground the renderer, resume
        // encoding, resume items, then restart mapped surfaces.
        handler.post(new Runnable() {
            @Override
            public void run() {
                singleBaseGlRenderer.onForeground(VideoRenderSurfaceViewPlugin.this.hashCode());
                if (isEncode) {
                    singleBaseGlRenderer.resumeLiveEncode();
                }
                resumeRenderItems();
                if (remap != null) {
                    int count = remap.size();
                    for (int i = 0; i < count; i++) {
                        try {
                            RenderItemBaseSurface item = remap.valueAt(i);
                            if (item != null) {
                                RenderItemBaseSurface onRestartitem = item.onRestart(singleBaseGlRenderer);
                                if (onRestartitem != null) {
                                    // A restarted surface replaces the entry stored under its
                                    // renderPos, so later lookups get the new one. Each item's
                                    // failure is caught, so one bad item does not stop the others.
                                    remap.put(onRestartitem.renderPos, onRestartitem);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // This hops render, main, render before applying z-order, so it runs after the
                // main handler has drained the tasks posted ahead of it.
                runInRunderThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                runInRunderThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        applyZOrderToSurfaces();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void init(final Activity activity) {
        // Holding the activity weakly means this view never keeps it alive.
        this.act = new WeakReference<>(activity);
        initFlag = false;
        isMuteLocalVideoStream = false;
        isMuteLocalCamera = false;
        mInitFlag = 0;
        initRenderItems();
    }

    public boolean isAutoCalcLayout() {
        // Auto layout applies only in landscape.
        return autoLayout && landscape;
    }

    @Override
    public IWarningListener getWarningListener() {
        // The reference is read once into a local, so the null check and get use the same object.
        WeakReference<IWarningListener> listenerRef = warningListener;
        if (listenerRef == null) {
            return null;
        }
        return listenerRef.get();
    }

    @Override
    public boolean isMuteLocalCamera() {
        return isMuteLocalCamera;
    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean incCount) {
        muteLocalVideoStream(mute, incCount, true);
    }

    @Override
    public void onFirstFrameAvailable(final String picPath, final int position, final String notice, final RenderItemInfo.RenderType type) {
        // The listener is always called later on the main thread, even when this method is called
        // on the main thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (renderListener != null) {
                    renderListener.onFirstFrameAvailable(picPath, position, notice, type);
                }
            }
        }, 1);
    }

    @Override
    public Map<String, Object> getMediaInformation() {
        // Media information comes only from the first render item. The method returns null when
        // there is no item.
        if (renderItems != null && renderItems.size() > 0 && renderItems.get(0) != null) {
            return renderItems.get(0).getMediaInformation();
        }
        return null;
    }

    @Override
    public int getZoom() {
        IBaseCameraControl cameraControl = getCameraControl();
        return (cameraControl==null? 0 : cameraControl.getZoom());
    }

    @Override
    public int getMaxZoom() {
        IBaseCameraControl cameraControl = getCameraControl();
        return (cameraControl==null? 0 : cameraControl.getMaxZoom());
    }

    @Override
    public boolean isZoomSupported() {
        IBaseCameraControl cameraControl = getCameraControl();
        return (cameraControl==null? false : cameraControl.isZoomSupported());
    }

    @Override
    public boolean isSupportFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        return (cameraControl==null? false : cameraControl.isSupportFlash());
    }

    @Override
    public boolean isFrontCamera() {
        IBaseCameraControl cameraControl = getCameraControl();
        // With no camera control, the front camera is reported as the default.
        return (cameraControl==null? true : cameraControl.isFrontCamera());
    }

    @Override
    public void initFloatHeart(final String[] heardImageNames) {
        // Each call replaces any previous heart manager. The old one is released on the GL thread
        // before the new one is added and z-order is reapplied.
        singleBaseGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (floatHeartManager != null) {
                    singleBaseGlRenderer.releaseBaseSurface(floatHeartManager);
                    floatHeartManager = null;
                }
                if (floatHeartManager == null) {
                    floatHeartManager = new FloatHeartSourcesManager();
                    floatHeartManager.init(heardImageNames, 10, 70, floatHeartListener);
                }
                singleBaseGlRenderer.addBaseSurface(floatHeartManager);
                applyZOrderToSurfaces();
            }
        });
    }

    @Override
    public void onConfigurationChanged() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IBaseCameraControl cameraControl = getCameraControl();
                if (cameraControl != null) {
                    cameraControl.onConfigurationChanged();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cameras are stopped and items detached before any GL resources go away.
        for (IVideoRenderItem renderItem : renderItems) {
            if (renderItem != null) {
                renderItem.stopCamera();
                renderItem.detach(null);
            }
        }
        closeGestureLayer();
        stopGiftEffect3D(false);
        stopGiftBuff3D(false);
        stopVirtual3D(false);
        stopGuardGiftEffect3D(false);
        // Screen surfaces must be released on the GL thread before the renderer instance for this
        // view is released below.
        singleBaseGlRenderer.SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (screenKey != null) {
                    singleBaseGlRenderer.releaseScreenSurface(screenKey);
                    screenKey = null;
                }
                if (frontScreenSurface != null) {
                    singleBaseGlRenderer.releaseScreenSurface(frontScreenSurface);
                    frontScreenSurface = null;
                }
                if (auxScreenTarget != null) {
                    singleBaseGlRenderer.releaseScreenSurface(auxScreenTarget);
                    auxScreenTarget = null;
                }
                if (fourthScreenSurface != null) {
                    singleBaseGlRenderer.releaseScreenSurface(fourthScreenSurface);
                    fourthScreenSurface = null;
                }
                if (extraScreenSurface != null) {
                    singleBaseGlRenderer.releaseScreenSurface(extraScreenSurface);
                    extraScreenSurface = null;
                }
                releaseSurfaces();
            }
        });
        // Instances are keyed by this view's hashCode, the same key passed to onForeground and
        // onBackground. It is released after the screen-surface release has been queued.
        SingleBaseGlRenderer.releaseInstance(this.hashCode());
        if (baseEngineRenderer != null) {
            baseEngineRenderer.removeListener(ogreListener);
            BaseEngineRenderer.releaseInstance(this.hashCode());
            baseEngineRenderer = null;
        }
        // Marks the GL state as torn down, so the next attach calls initGl.
        hasPendingUpdate = true;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a re-attach after a detach re-initializes GL here. The first attach does not.
        if (hasPendingUpdate) {
            initGl();
        }
        hasPendingUpdate = false;
    }

    // 进入后台
    @Override
    public void onPause() {
        // Unlike onResume, this runs synchronously on the caller's thread. Cameras stop before the
        // renderer goes to the background.
        for (IVideoRenderItem renderItem : renderItems) {
            if (renderItem != null) {
                renderItem.stopCamera();
                renderItem.detach(null);
            }
        }
        if (isEncode) {
            singleBaseGlRenderer.pauseLiveEncode();
        }
        singleBaseGlRenderer.onBackground(this.hashCode());
    }

    @Override
    public boolean isMuteLocalVideoStream() {
        return isMuteLocalVideoStream;
    }

    @Override
    public void onCocosTouchEvent(MotionEvent event, boolean softKeyboardShown, boolean multipleTouchEnabled) {
        int pointerCount = event.getPointerCount();
        MTMotionInfo mtMotionInfo = new MTMotionInfo(pointerCount);

        int[] location = new int[2];
        getLocationInWindow(location);
        mtMotionInfo.mSoftKeyboardShown = softKeyboardShown;
        mtMotionInfo.mMultipleTouchEnabled = multipleTouchEnabled;
        for (int i = 0; i < pointerCount; i++) {
            // Pointer positions are shifted by the view's offset within the window.
            float x = event.getX(i) - location[0];
            float y = event.getY(i) - location[1];
            mtMotionInfo.ids[i] = event.getPointerId(i);
            mtMotionInfo.xs[i] = x;
            mtMotionInfo.ys[i] = y;
        }
    }

    List<GiftRenderBase.DestSurfaceInfo> getGiftDestSurfaceInfos() {
        List<GiftRenderBase.DestSurfaceInfo> list = new ArrayList<>(2);
        // Gift targets are the screen at surface size and the local recording at record size. Both
        // use the same orientation mode.
        BaseRender.DisplayMode mode = surfaceWidth < surfaceHeight ? BaseRender.DisplayMode.PORTRAIT : BaseRender.DisplayMode.LANDSCAPE;
        list.add(new GiftRenderBase.DestSurfaceInfo(singleBaseGlRenderer.getScreenBaseSurface(getActiveScreenSurface()), mode, 0, 0,
                surfaceWidth, surfaceHeight));
        list.add(new GiftRenderBase.DestSurfaceInfo(singleBaseGlRenderer.getLocalBaseSurface(), mode, 0, 0, getRecordVideoWidth(),
                getRecordVideoHeight()));
        return list;
    }

    public int initRenderManager(Context context, int width, int height) {
        // A non-zero return is a failure. The composer is set only after init succeeds, and 0 is
        // returned only when both steps succeed.
        int init = renderManager.init(context, resourcePath, licensePath);
        if (init != 0) {
            LogDebug.e("VideoRenderSurface", "mRenderManager.init failed!! ret =" + init);
            return init;
        }
        int setComposer = renderManager.setComposer(composerPath);
        if (setComposer != 0) {
            LogDebug.e("VideoRenderSurface", "mRenderManager.setComposer failed!! ret =" + setComposer);
        }
        return setComposer;
    }

    // 将 GL 坐标系下的区域转换为视图坐标后回调
    void notifyItemSizeChanged(final int position, final Rect rect) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // GL rects have a bottom-left origin; this flips y to the view's top-left origin
                // while keeping the size. For example, in a 1920-high view, a rect with bottom 600
                // gets top 1320. The caller's Rect is changed in place, on the main thread.
                rect.offsetTo(rect.left, VideoRenderSurfaceViewPlugin.this.getHeight() - rect.bottom);
                if (renderListener != null) {
                    renderListener.onItemSizeChanged(position, rect);
                }
            }
        });
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Null insets are passed straight back as null.
        if (insets == null) {
            return null;
        }
        // getSystemWindowInsetTop exists from API 20. On older devices topOffset keeps its
        // previous value.
        if (Build.VERSION.SDK_INT >= 20) {
            topOffset = topOffsetBase + insets.getSystemWindowInsetTop();
        }
        return insets;
    }

    @Override
    public void onStickerAdd(final Sticker sticker) {
        singleBaseGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A sticker that is already tracked is ignored, so adding it twice does nothing.
                if (findStickerInfo(sticker) == null) {
                    StickerConfig config = sticker.getConfig();
                    RectF rect = sticker.getRect();
                    // A missing config, image list or rect is logged, and nothing is added.
                    if (config != null && config.imageList != null && rect != null) {
                        WallpaperBaseSurface surface = new WallpaperBaseSurface();
                        surface.init(config.imageList, config.real_x, config.real_y, 8, 0,
                                new PicturesBaseSurface.PicturesBaseSurfaceListener() {
                                    @Override
                                    public void onPicturesStateChanged(PicturesBaseSurface picturesSurface, int state, int extra) {
                                    }
                                });
                        StickerInfo info = new StickerInfo();
                        info.sticker = sticker;
                        info.wallpaperSurface = surface;
                        int viewScreenHeight = surfaceHeight;
                        if (remap != null) {
                            int size = remap.size();
                            for (int index = 0; index < size; index++) {
                                RenderItemBaseSurface itemSurface = remap.valueAt(index);
                                // The first item surface that matches as the sticker reference
                                // sets the height. If none matches, surfaceHeight is used.
                                if (isCameraSurface(itemSurface)) {
                                    viewScreenHeight = itemSurface.getViewScreenHeight();
                                    break;
                                }
                            }
                        }
                        // 屏幕
                        singleBaseGlRenderer.addBaseRender(surface, singleBaseGlRenderer.getScreenBaseSurface(screenKey), true);
                        BaseSurface screenBaseSurface = singleBaseGlRenderer.getScreenBaseSurface(screenKey);
                        BaseRender.DisplayMode mode = BaseRender.DisplayMode.FULL;
                        surface.setViewportOnTarget(screenBaseSurface, mode, (int) rect.left,
                                (int) (surfaceHeight - rect.bottom), (int) rect.width(), (int) rect.height());
                        surface.setVisibleOnTarget(singleBaseGlRenderer.getScreenBaseSurface(screenKey), stickersVisible.get());
                        // 直播流
                        float liveScale = (float) getLiveVideoWidth() / surfaceWidth;
                        float liveHeight = getLiveVideoHeight();
                        float viewHeight = viewScreenHeight;
                        // This is the vertical offset that centres the scaled view inside the live
                        // frame. With live 720x1280, surfaceWidth 1080 and viewHeight 1920,
                        // liveScale is 0.667 and the offset is (1280 - 1280) / 2 = 0. The int cast
                        // happens before the halving.
                        int liveOffsetY = (int) (liveHeight - liveScale * viewHeight) / 2;
                        singleBaseGlRenderer.addBaseRender(surface, singleBaseGlRenderer.getLiveBaseSurface(), true);
                        surface.setViewportOnTarget(singleBaseGlRenderer.getLiveBaseSurface(), mode,
                                (int) (rect.left * liveScale), (int) ((viewHeight - rect.bottom) * liveScale + liveOffsetY),
                                (int) (rect.width() * liveScale), (int) (rect.height() * liveScale));
                        surface.setVisibleOnTarget(singleBaseGlRenderer.getLiveBaseSurface(), stickersVisible.get());
                        // 本地录制
                        float recordScale = (float) getRecordVideoWidth() / surfaceWidth;
                        int recordOffsetY = (int) (getRecordVideoHeight() - recordScale * viewHeight) / 2;
                        singleBaseGlRenderer.addBaseRender(surface, singleBaseGlRenderer.getLocalBaseSurface(), true);
                        surface.setViewportOnTarget(singleBaseGlRenderer.getLocalBaseSurface(), mode,
                                (int) (rect.left * recordScale), (int) ((viewHeight - rect.bottom) * recordScale + recordOffsetY),
                                (int) (rect.width() * recordScale), (int) (rect.height() * recordScale));
                        surface.setVisibleOnTarget(singleBaseGlRenderer.getLocalBaseSurface(), stickersVisible.get());
                        stickerInfos.add(info);
                        applyZOrderToSurfaces();
                        // Type 1 stickers also get their text rendered right after being added.
                        if (sticker.getType() == 1) {
                            onStickerTextChange(sticker);
                        }
                    } else {
                        LogManagerLite.getInstance()
                                .writeLog("VideoRenderSurface,onStickerAdd error : config == null||config.imageList == null||mRectF == null");
                    }
                }
            }
        });
    }

    @Override
    public void onStickerDelete(final Sticker sticker) {
        singleBaseGlRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                ArrayList<StickerInfo> infos = stickerInfos;
                if (infos != null) {
                    // The list is scanned from the end and matched by identity. Only the first
                    // match is released and removed; then the method returns.
                    for (int i = infos.size() - 1; i >= 0; i--) {
                        StickerInfo info = stickerInfos.get(i);
                        if (info != null) {
                            Sticker infoSticker = info.sticker;
                            if (infoSticker != null && infoSticker == sticker) {
                                // Both surfaces are released on the GL thread before the entry is
                                // dropped.
                                WallpaperBaseSurface wallpaperSurface = info.wallpaperSurface;
                                if (wallpaperSurface != null) {
                                    singleBaseGlRenderer.releaseBaseSurface(wallpaperSurface);
                                    info.wallpaperSurface = null;
                                }
                                BitmapBaseSurface bitmapSurface = info.bitmapSurface;
                                if (bitmapSurface != null) {
                                    singleBaseGlRenderer.releaseBaseSurface(bitmapSurface);
                                    info.bitmapSurface = null;
                                }
                                stickerInfos.remove(i);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean surfaceCreated = false;

    private int renderMode = 0;
    private int lastRenderIndex;

    public void onSurfaceChanged(int width, int height) {
        // A zero width or height is ignored, and the last valid size is kept.
        if(width == 0 || height == 0) {
            return ;
        }
        // The width is kept in renderCount and the height in lastRenderIndex.
        renderCount = width;
        lastRenderIndex = height;
        effectRender.setViewport(width, height);
    }

    public int processTexure(int texture, BytedEffectConstants.TextureFormat textureFormat, int width, int height, int cameraID, boolean isusePlugin,
                             BytedEffectConstants.Rotation rotation, long ts) {
        int swappedWidth = width;
        int swapedheight = height;
        // For a cameraID of 90 or 270 the effect pass runs on swapped dimensions. For example,
        // 720x1280 is processed as 1280x720.
        if(cameraID % 180 == 90) {
            swappedWidth = height;
            swapedheight = width;
        }
        int processTexture = effectRender.transferTexture(texture, textureFormat, swappedWidth, swapedheight, -cameraID, isusePlugin , true);
        int outTexture = effectRender.prepareTexture(swappedWidth, swapedheight);

        System.currentTimeMillis();
        // When the effect manager reports failure, the texture from the earlier pass is used in
        // its place, so a frame is still returned.
        if(!renderManager.processTexture(processTexture, outTexture, swappedWidth, swapedheight, rotation, ts)) {
            outTexture = processTexture;
        }

        // The last pass uses the original width and height, so the returned texture matches the
        // size the caller passed in.
        outTexture = effectRender.transferTexture(outTexture, BytedEffectConstants.TextureFormat.Texure2D, width, height, isusePlugin ? -cameraID : cameraID, isusePlugin , true);
        return outTexture;
    }

    @Override
    public IVideoRenderRecorder queryRecordInterface() {
            // Each call builds and initializes a new recorder bound to this view.
            VideoRenderRecorder recorder = new VideoRenderRecorder();
            recorder.init(this);
            return recorder;
    }

    @Override
    public void releaseGameBitmap() {

        // The cleanup runs on the render thread. If there is no renderer, nothing is queued and
        // nothing is released.
        if (glRenderer != null)
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (framebufferSurface != null) {
                    if (glRenderer != null) {
                        glRenderer.releaseBaseSurface(framebufferSurface);
                    }
                    framebufferSurface = null;
                }
                if (bitmapCache != null) {
                    for (Map.Entry<String, BitmapBaseSurface> entry : bitmapCache.entrySet()
                    ) {
                        // Cached bitmap surfaces are released one by one before the map is
                        // cleared.
                        if (entry.getValue() != null) entry.getValue().release();
                    }
                    bitmapCache.clear();
                }
                if (squareTexturesMap != null) {
                    squareTexturesMap.clear();
                }
            }
        });
    }


    private BitmapBaseSurface bitmapSurfaceV2 = null;

    @Override
    public void releaseOtherScreen() {
        if (bitmapSurfaceV2 != null) {
             glRenderer.releaseBaseSurface(bitmapSurfaceV2);
             bitmapSurfaceV2 = null;
        }
        // The aux filter state goes back to type 0 and an empty path, together with the surface
        // release.
        auxFilterType = 0;
        currentAuxImagePath = "";
    }

    @Override
    public void removeBackgroundGradient() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseBackgroundRenders();
            }
        });
    }

    @Override
    public void removeBackgroundImage() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseSquareRender();
            }
        });
    }

    @Override
    public void removeLiveByPos(final int pos, final int key) {
        if (isReady.get()){
            // Another removal is running: re-post until it finishes and this request's turn comes.
            Runnable runnable = new Runnable() {
                // The tag is taken once, when this runnable is built, and never changes.
                // requestSeq starts at 0 and appliedSeq at 1, so the first queued request gets tag
                // 1 and is the first allowed to run. Queued removals therefore run in the order
                // they were posted.
                long tag = requestSeq.addAndGet(1);
                @Override
                public void run() {
                    // While a removal is in progress, or while an earlier queued request has not
                    // run yet, this request posts itself to the back of the main queue and tries
                    // again later.
                    if (isReady.get()) {
                        mainHandler.post(this);
                    } else {
                        if (tag == appliedSeq.get()) {
                            removeLiveByPos(pos, key);
                            // This is raised only after the removal finishes, which lets the
                            // request with the next tag run. If this step is skipped, every later
                            // queued request keeps re-posting forever.
                            appliedSeq.addAndGet(1);
                        } else {
                            mainHandler.post(this);
                        }
                    }
                }
            };
            mainHandler.post(runnable);
        } else {
            // This flag is true for the whole synchronous removal. Calls that arrive during that
            // time are queued instead of editing renderItems at the same time.
            isReady.set(true);
            // A negative pos only writes a log entry. The busy flag is still cleared afterwards.
            if (this.renderItems != null && pos >= 0) {
                IVideoRenderItem item = this.renderItems.get(pos);
                if (item != null) {
                    stopRenderItem(key, pos, item, true, false);
                }
            } else {
                LogManagerLite.getInstance().e("VideoRenderSurface", "removeLiveByPos", 0, "VideoRenderSurface", "pos = " + pos);
            }
            isReady.set(false);

        }
    }

    @Override
    public void removeLiveByUid(final String liveUid, final int key) {
        // This uses the same queueing scheme as removeLiveByPos, with the same counters, so
        // removals by position and by uid share one order.
        if (isReady.get()){
            // Another removal is running: re-post until it finishes and this request's turn comes.
            Runnable runnable = new Runnable() {
                long tag = requestSeq.addAndGet(1);
                @Override
                public void run() {
                    if (isReady.get()) {
                        mainHandler.post(this);
                    } else {
                        if (tag == appliedSeq.get()) {
                            removeLiveByUid(liveUid, key);
                            appliedSeq.addAndGet(1);
                        } else {
                            mainHandler.post(this);
                        }
                    }
                }
            };
            mainHandler.post(runnable);
        } else {
            isReady.set(true);
            if (this.renderItems != null) {
                // pos follows the list index of each item, so removeRenderItem gets the position
                // of the matched item. Only the first item that matches is removed.
                int pos = 0;
                for (IVideoRenderItem item : this.renderItems) {
                    if (item != null && item.isMatchUid(liveUid)) {
                        stopRenderItem(key, pos, item, true, false);
                        break;
                    }
                    pos++;
                }
            }
            isReady.set(false);
        }
    }

    @Override
    public void runInRunderThread(Runnable runnable) {
        // When no renderer exists, the runnable is dropped and never runs.
        if (glRenderer != null) {
            glRenderer.queueEvent(runnable);
        }
    }

    @Override
    public void onStickerMove(final Sticker sticker) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                StickerInfo stickerInfo = findStickerInfo(sticker);
                if (stickerInfo == null) {
                    return;
                }
                StickerConfig config = sticker.getConfig();
                RectF mRectF = sticker.getRect();
                if (config == null ||  config.imageList == null || mRectF == null) {
                    LogManagerLite.getInstance().writeLog("VideoRenderSurface,onStickerAdd error : config == null||config.imageList == null||mRectF == null");
                    return;
                }
                SourceBaseSurface viewBitmap = stickerInfo.wallpaperSurface;
                SourceBaseSurface viewManeger = stickerInfo.bitmapSurface;
                // This defaults to the full surface height. The first camera item found replaces
                // it with its own on-screen height, and the live and record offsets are based on
                // that value.
                int LiveHeight = surfaceHeight;

                {
                    if (renderItemSurfaces != null) {
                        int itemCount = renderItemSurfaces.size();
                        for (int i = 0; i < itemCount; i++) {
                            RenderItemBaseSurface itemSurface =
                                    renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(itemSurface)) {
                                LiveHeight = itemSurface.getViewScreenHeight();
                                break;
                            }
                        }
                    }
                }

                viewBitmap.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey),
                        BaseRender.DisplayMode.FULL,
                        (int) mRectF.left,
                        (int)( surfaceHeight - mRectF.bottom),
                        (int) mRectF.width(),
                        (int) mRectF.height());

                if (viewManeger != null) {
                    viewManeger.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey),
                            BaseRender.DisplayMode.FULL,
                            (int) mRectF.left,
                            (int)( surfaceHeight - mRectF.bottom),
                            (int) mRectF.width(),
                            (int) mRectF.height());
                }

                // liveX maps view pixels to live-output pixels. liveY centers the camera area
                // vertically. For example, live 720x1280, surfaceWidth 1080 and LiveHeight 1800
                // give liveX ≈ 0.667 and liveY = (1280 - 1200) / 2 = 40. The int cast applies
                // before the division, so an odd difference rounds down.
                float liveX = ((float) getLiveVideoWidth()) / (float) surfaceWidth;
                int liveY = (int) ((float) getLiveVideoHeight() - liveX * (float) LiveHeight) / 2;
                viewBitmap.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                        BaseRender.DisplayMode.FULL,
                        (int) (mRectF.left * liveX),
                        (int) (liveY + (LiveHeight - mRectF.bottom) * liveX),
                        (int) (mRectF.width() * liveX),
                        (int) (mRectF.height() * liveX));

                if (viewManeger != null) {
                    viewManeger.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                            BaseRender.DisplayMode.FULL,
                            (int) (mRectF.left * liveX),
                            (int) (liveY + (LiveHeight - mRectF.bottom) * liveX),
                            (int) (mRectF.width() * liveX),
                            (int) (mRectF.height() * liveX));
                }

                // This follows the same mapping as the live target, but scaled to the record size.
                float recordX = ((float) getRecordVideoWidth()) / (float) surfaceWidth;
                int recordY = (int) ((float) getRecordVideoHeight() - recordX * (float) LiveHeight) / 2;
                viewBitmap.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.FULL,
                        (int) (mRectF.left * recordX),
                        (int) (recordY + (LiveHeight - mRectF.bottom) * recordX),
                        (int) (mRectF.width() * recordX),
                        (int) (mRectF.height() * recordX));

                if (viewManeger != null) {
                    viewManeger.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                            BaseRender.DisplayMode.FULL,
                            (int) (mRectF.left * recordX),
                            (int) (recordY + (LiveHeight - mRectF.bottom) * recordX),
                            (int) (mRectF.width() * recordX),
                            (int) (mRectF.height() * recordX));
                }
            }
        });
    }

    @Override
    public void onStickerTextChange(final Sticker sticker) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                StickerInfo stickerInfo = findStickerInfo(sticker);
                if (stickerInfo == null) {
                    return;
                }
                StickerConfig config = sticker.getConfig();
                RectF mRectF = sticker.getRect();
                if (config == null ||  config.imageList == null || mRectF == null) {
                    LogManagerLite.getInstance().writeLog("VideoRenderSurface,onStickerTextChange error : config == null||config.imageList == null||mRectF == null");
                    return;
                }
                Bitmap bitmap = sticker.capture();
                // If the capture fails, the method returns before the existing surface is
                // released, so the old text image stays on screen.
                if (bitmap == null) {
                    LogManagerLite.getInstance().writeLog("VideoRenderSurface,onStickerTextChange error : bitmap == null");
                    return ;
                }
                // The previous text surface is released before a new one is built from the
                // capture, so each sticker holds at most one such surface.
                if (stickerInfo.bitmapSurface != null) {
                    glRenderer.releaseBaseSurface(stickerInfo.bitmapSurface);
                    stickerInfo.bitmapSurface = null;
                }
                int LiveHeight = surfaceHeight;
                {
                    if (renderItemSurfaces != null) {
                        int itemCount = renderItemSurfaces.size();
                        for (int i = 0; i < itemCount; i++) {
                            RenderItemBaseSurface itemSurface =
                                    renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(itemSurface)) {
                                LiveHeight = itemSurface.getViewScreenHeight();
                                break;
                            }
                        }
                    }
                }
                BitmapBaseSurface viewManeger = new BitmapBaseSurface();
                viewManeger.init(bitmap, true);
                stickerInfo.bitmapSurface = viewManeger;
                // The same surface is attached to the screen, live and record targets. Each target
                // gets its own viewport and visibility.
                glRenderer.addBaseRender(stickerInfo.bitmapSurface, glRenderer.getScreenBaseSurface(screenKey), true);
                viewManeger.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey),
                        BaseRender.DisplayMode.FULL,
                        (int) mRectF.left,
                        (int)( getHeight() - mRectF.bottom),
                        (int) mRectF.width(),
                        (int) mRectF.height());
                // New surfaces start visible only when isFirstFrame is true.
                viewManeger.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey),isFirstFrame.get());

                float liveX = ((float) getLiveVideoWidth()) / (float) surfaceWidth;
                glRenderer.addBaseRender(stickerInfo.bitmapSurface, glRenderer.getLiveBaseSurface(), true);
                int liveY = (int) ((float) getLiveVideoHeight() - liveX * (float) LiveHeight) / 2;
                viewManeger.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                        BaseRender.DisplayMode.FULL,
                        (int) (mRectF.left * liveX),
                        (int) (liveY + (LiveHeight - mRectF.bottom) * liveX),
                        (int) (mRectF.width() * liveX),
                        (int) (mRectF.height() * liveX));
                viewManeger.setVisibleOnTarget(glRenderer.getLiveBaseSurface(),isFirstFrame.get());

                float recordX = ((float) getRecordVideoWidth()) / (float) surfaceWidth;
                glRenderer.addBaseRender(stickerInfo.bitmapSurface, glRenderer.getLocalBaseSurface(), true);
                int recordY = (int) ((float) getRecordVideoHeight() - recordX * (float) LiveHeight) / 2;
                viewManeger.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
                        BaseRender.DisplayMode.FULL,
                        (int) (mRectF.left * recordX),
                        (int) (recordY + (LiveHeight - mRectF.bottom) * recordX),
                        (int) (mRectF.width() * recordX),
                        (int) (mRectF.height() * recordX));
                viewManeger.setVisibleOnTarget(glRenderer.getLocalBaseSurface(),isFirstFrame.get());
                // The z order is reapplied because new renders were just attached to all three
                // targets.
                applyZOrderToSurfaces();
            }
        });

    }

    @Override
    public void setAudioMode(boolean isAudioOnly) {
        for (IVideoRenderItem item : this.renderItems) {
            if (item != null) {
                item.setAudioMode(isAudioOnly);
            }
        }
    }

    @Override
    public void setAutoCalcLayoutWhenLandscapeVideo(final boolean enable) {
        // If the value has not changed, nothing happens. Turning the option off leaves the current
        // layout in place. Only turning it on lays out the items again.
        if (autoCalcLayoutEnabled == enable) {
            return;
        }

        autoCalcLayoutEnabled = enable;
        if (autoCalcLayoutEnabled) {
            layoutRenderItems(getWidth(), getHeight());
            applyZOrderToSurfaces();
        }
    }

    @Override
    public boolean selectGuardGiftEffect3DTrack(int trackIndex, int giftId) {
        // A track is selected only when the layer is a skeletal animation layer. The method
        // returns true in every case, including when there is no layer.
        MTOgreBaseLayer mTOgreBaseLayer = this.guardGiftLayer;
        if (mTOgreBaseLayer != null) {
            if (mTOgreBaseLayer instanceof MTOgreGiftSkeletalAnimeLayer) {
                ((MTOgreGiftSkeletalAnimeLayer) mTOgreBaseLayer).selectTrack(trackIndex, giftId);
            }
        }
        return true;
    }

    @Override
    public boolean selectGiftEffect3DTrack(int trackIndex,int giftId) {
        // A track is selected only when the layer is a skeletal animation layer. The method
        // returns true in every case, including when there is no layer.
        MTOgreBaseLayer mTOgreBaseLayer = this.giftEffectLayer;
        if (mTOgreBaseLayer != null) {
            if (mTOgreBaseLayer instanceof MTOgreGiftSkeletalAnimeLayer) {
                MTOgreGiftSkeletalAnimeLayer tgl = (MTOgreGiftSkeletalAnimeLayer)mTOgreBaseLayer;
                tgl.selectTrack(trackIndex,giftId);
            }
        }
        return true;
    }
	private RenderRecorderListener renderRecorderListener;
	private boolean initialized = false;
	private boolean released = false;
	private VideoRenderSurfaceViewCallback surfaceViewCallback = null;

	@Override
	public boolean setAuxFilter(final String path, final int type) {
		if(path == null) return false;

		// The work runs later on the GL thread, so returning true only means the request was
		// queued, not that the filter was applied.
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Types other than 0 and 1 leave filterType at 0, the same value as "no aux
				// filter", so they never trigger a rebuild below.
				int filterType = 0;
				if (type == 0) {
					filterType = 142;
				} else if (type == 1) {
					filterType = 204;
				}

				// Asking again for the current path is a no-op. auxFilterPath is reset to "" when
				// the filter is cleared, so a cleared filter can be set again.
				if(path.compareTo(auxFilterPath) == 0) {
					return;
				}

				RenderItemBaseSurface cameraItem = getCameraSurface();
				if(cameraItem == null) {
					return;
				}
				// The viewport and display mode of the current preview render are read before it
				// is released, so the rebuilt render can take the same place on screen.
				BaseSurface curPreviewScreenSurface = glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(cameraItem.getScreenIndex()));
				if(curPreviewScreenSurface != null) {
					BaseRender baseRender = cameraItem.getTargetRender(curPreviewScreenSurface);
					int viewportWidth = 0, viewportHeight = 0;
					int viewportX = 0, viewportY = 0;
					BaseRender.DisplayMode displayMode = null;
					if(baseRender != null) {
						displayMode = baseRender.getDisplayMode();
						viewportX = baseRender.getViewportX();
						viewportY = baseRender.getViewportY();
						viewportWidth = baseRender.getViewportWidth();
						viewportHeight = baseRender.getViewportHeight();
					}
					LivingLog.i("VideoRenderSurface", "setAuxFilter viewportWidth=" + viewportWidth +
							" viewportHeight=" + viewportHeight +
							" screenBaseRender=" + baseRender);
					BaseRender liveVideoBaseRender = cameraItem.getTargetRender(glRenderer.getLiveBaseSurface());
					BaseRender localVideoBaseRender = cameraItem.getTargetRender(glRenderer.getLocalBaseSurface());

					// An empty path removes the aux filter: each target that had a camera render
					// gets a plain one again, and cameraState returns to 0.
					if(TextUtils.isEmpty(path)) {
						if(baseRender != null) {
							baseRender.release();
							glRenderer.addBaseRender(cameraItem, curPreviewScreenSurface, false);
							cameraItem.setViewportOnTarget(curPreviewScreenSurface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
							cameraItem.setVisibleOnTarget(curPreviewScreenSurface,cameraItem.isVisableOnTarget(curPreviewScreenSurface));
						}

						if (liveVideoBaseRender != null) {
							liveVideoBaseRender.release();
							glRenderer.addBaseRender(cameraItem, glRenderer.getLiveBaseSurface(), false);
							// Live output is clipped to the live video size, while local output
							// below is stretched FULL to the record size. The filtered branch
							// keeps the same split.
							cameraItem.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
							cameraItem.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLiveBaseSurface()));
						}

						if (localVideoBaseRender != null) {
							localVideoBaseRender.release();
							glRenderer.addBaseRender(cameraItem, glRenderer.getLocalBaseSurface(), false);
							cameraItem.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
							cameraItem.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLocalBaseSurface()));
						}
						if(auxBitmapSurface != null) {
							glRenderer.releaseBaseSurface(auxBitmapSurface);
							auxBitmapSurface = null;
						}
						cameraState = 0;
						auxFilterPath = "";
						applyZOrderToSurfaces();
					} else {
						// If the file cannot be decoded, nothing changes and the previous filter
						// stays.
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						if(bitmap != null && !bitmap.isRecycled()) {
							// The path is recorded before the type check, so a new image with the
							// same type only swaps the bitmap and keeps the existing renders.
							auxFilterPath = path;
							if (auxBitmapSurface != null) {
								auxBitmapSurface.setBitmap(bitmap, true);
							} else {
								auxBitmapSurface = new BitmapBaseSurface();
								auxBitmapSurface.init(bitmap, true);
							}

							if (cameraState != filterType) {
								cameraState = filterType;
								// The camera item comes first and the aux bitmap second in the
								// sources of each BaseFilterBaseRender.
								SourceBaseSurface[] surfaces = new SourceBaseSurface[]{cameraItem, auxBitmapSurface};
								if (baseRender != null) {
									baseRender.release();
									glRenderer.addBaseRender(surfaces, new BaseFilterBaseRender(cameraState), curPreviewScreenSurface, false);
									cameraItem.setViewportOnTarget(curPreviewScreenSurface, displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
									cameraItem.setVisibleOnTarget(curPreviewScreenSurface, cameraItem.isVisableOnTarget(curPreviewScreenSurface));
								}

								if (liveVideoBaseRender != null) {
									liveVideoBaseRender.release();
									glRenderer.addBaseRender(surfaces, new BaseFilterBaseRender(cameraState), glRenderer.getLiveBaseSurface(), false);
									cameraItem.setViewportOnTarget(glRenderer.getLiveBaseSurface(), BaseRender.DisplayMode.CLIP, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
									cameraItem.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLiveBaseSurface()));
								}

								if (localVideoBaseRender != null) {
									localVideoBaseRender.release();
									glRenderer.addBaseRender(surfaces, new BaseFilterBaseRender(cameraState), glRenderer.getLocalBaseSurface(), false);
									cameraItem.setViewportOnTarget(glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
									cameraItem.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), cameraItem.isVisableOnTarget(glRenderer.getLocalBaseSurface()));
								}
								applyZOrderToSurfaces();
							}
						}
					}
				}
			}
		});
		return true;
	}

	@Override
	public void setBackgroundGradient(int[] colors, float[] length) {
		// colors must have at least as many entries as length, because stop i reads the color at
		// rgbs[3 * i].
		float[]rgbs = new float[3 * colors.length];
		for(int i = 0; i < colors.length; i++) {
			fillColorRgb(colors[i], i, rgbs);
		}

		// Each stop adds two vertices of 6 floats (x, y, r, g, b, a), one at x = 1 and one at x =
		// -1, forming a horizontal band edge. y = 1 - length / 0.5 maps 0..1 to 1..-1; for
		// example, length 0.25 gives y = 0.5.
		float[] vertices = new float[12 * length.length];
		for(int i = 0; i < length.length; i++) {
			vertices[12 * i + 0] = 1;
			vertices[12 * i + 1] = 1 - length[i] / 0.5f;

			// Channels are divided by 255 so the shader gets values in 0..1. Alpha is always 1.
			vertices[12 * i + 2] = rgbs[3 * i + 0] / 255.0f;
			vertices[12 * i + 3] = rgbs[3 * i + 1] / 255.0f;
			vertices[12 * i + 4] = rgbs[3 * i + 2] / 255.0f;
			vertices[12 * i + 5] = 1;

			vertices[12 * i + 6] = - 1;
			vertices[12 * i + 7] = 1 - length[i] / 0.5f;

			vertices[12 * i + 8] = rgbs[3 * i + 0] / 255.0f;
			vertices[12 * i + 9] = rgbs[3 * i + 1] / 255.0f;
			vertices[12 * i + 10] = rgbs[3 * i + 2] / 255.0f;
			vertices[12 * i + 11] = 1;
		}
		if(glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Earlier gradient renders are released first, so repeated calls replace the
					// background instead of stacking it.
					releaseBackgroundRenders();
					BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(screenKey);
					backgroundRender2 = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(vertices), screenBaseSurface, false);
					if(backgroundRender2 != null) {
						// It is pushed to the bottom of the z-order so all other sources draw over
						// the gradient.
						screenBaseSurface.setSourceRenderZOrderAtTheBottom(backgroundRender2);
						// The viewport is set only once the surface size is known. The local
						// surface gets no explicit viewport here.
						if(surfaceWidth > 0)
							backgroundRender2.setViewport(BaseRender.DisplayMode.FULL, 0, 0, surfaceWidth, surfaceHeight);
					}
					BaseSurface localBaseSurface = glRenderer.getLocalBaseSurface();
					backgroundRender3 = (BackgroundBaseRender) glRenderer.addBaseRender(new BackgroundBaseRender(vertices), localBaseSurface, false);
					if(backgroundRender3 != null) {
						localBaseSurface.setSourceRenderZOrderAtTheBottom(backgroundRender3);
					}
				}
			});
		}
	}

	@Override
	public void setBackgroundImage(final Bitmap bitmap) {
		if(glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Any previous image is released first, so a null bitmap just clears the
					// background.
					if(backgroundImageSurface != null) {
						glRenderer.releaseBaseSurface(backgroundImageSurface);
						backgroundImageSurface = null;
					}
					if(bitmap == null) return;
					backgroundImageSurface = new BitmapBaseSurface();
					if(backgroundImageSurface.init(bitmap, true) < 0) {
						return;
					}
					squareTexturesRender = (SquareTexturesBaseRender)glRenderer.addBaseRender(backgroundImageSurface, glRenderer.getScreenBaseSurface(screenKey), false);
					LivingLog.i("VideoRenderSurface", "setBackgroundImage addBaseRender=" + squareTexturesRender);
					if(squareTexturesRender != null) {
						backgroundImageSurface.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, 0, 0, 0, 1.0F);
						glRenderer.getScreenBaseSurface(screenKey).setSourceRenderZOrderAtTheBottom(squareTexturesRender);
						if (surfaceWidth > 0) {
							// The viewport is shifted up by the view height minus the surface
							// height; for example, a view height of 1920 and a surface height of
							// 1080 give y = 840.
							squareTexturesRender.setViewport(BaseRender.DisplayMode.CLIP, 0, getHeight() - surfaceHeight, surfaceWidth, surfaceHeight);
						}
					}
				}
			});
		}
	}

	@Override
	public void setCameraPreviewImage(final Bitmap bitmap) {

		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// The previous preview image is always released, so a null bitmap only removes it.
				if(bitmapSurfaceB != null){
					glRenderer.releaseBaseSurface(bitmapSurfaceB);
					bitmapSurfaceB = null;
				}
				if(bitmap == null) return;
				bitmapSurfaceB = new BitmapBaseSurface();
				bitmapSurfaceB.init(bitmap, false);
				bitmapSurfaceB.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, 0, 0, 0, 1.0F);
				bitmapSurfaceB.setBackgroundColorOnTarget(glRenderer.getLiveBaseSurface(), true, 0, 0, 0, 1.0F);
				bitmapSurfaceB.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, 0, 0, 0, 1.0F);
				glRenderer.addBaseRender(bitmapSurfaceB, glRenderer.getScreenBaseSurface(screenKey), false);
				glRenderer.addBaseRender(bitmapSurfaceB, glRenderer.getLiveBaseSurface(), false);
				glRenderer.addBaseRender(bitmapSurfaceB, glRenderer.getLocalBaseSurface(), false);

				BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
				// By default the image covers the whole screen surface. If a camera item exists,
				// the first one found supplies its screen rectangle instead.
				int viewportX = 0, viewportY = 0, viewportWidth = surfaceWidth, viewportHeight = surfaceHeight;
				if(renderItemSurfaces != null) {
					int count = renderItemSurfaces.size();
					for (int index = 0; index < count; index += 1) {
						RenderItemBaseSurface itemSurface = renderItemSurfaces.valueAt(index);
						if(isCameraSurface(itemSurface)) {
							viewportX = itemSurface.getViewScreenX();
							viewportY = itemSurface.getViewScreenY();
							viewportWidth = itemSurface.getViewScreenWidth();
							viewportHeight = itemSurface.getViewScreenHeight();

							break;
						}
					}
				}
				bitmapSurfaceB.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
				// The screen rectangle is converted to record coordinates; for example, a surface
				// of 1080x1920 and a record size of 540x960 give a scale of 2, so a width of 1080
				// becomes 540.
				float scaleXForScreenToRecord = (float)surfaceWidth / (float)getRecordVideoWidth();
				float scaleYForScreenToRecord = (float)surfaceHeight / (float)getRecordVideoHeight();
				bitmapSurfaceB.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int)(viewportX / scaleXForScreenToRecord), (int)(viewportY / scaleYForScreenToRecord), (int)(viewportWidth / scaleXForScreenToRecord), (int)(viewportHeight / scaleYForScreenToRecord));
				bitmapSurfaceB.setViewportOnTarget(glRenderer.getLiveBaseSurface(), displayMode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
				applyZOrderToSurfaces();
				// Visibility is turned on only after viewports and z-order are applied.
				bitmapSurfaceB.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), true);
				bitmapSurfaceB.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), true);
				bitmapSurfaceB.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), true);
			}
		});
	}

	@Override
	public void setBeauty(float smooth, float whiten, float redden, float strength, float shrink, boolean isFrontCamera) {
		// A front camera maps to 0 and any other camera to 1.
		setBeauty(smooth, whiten, redden, strength, shrink, null, (isFrontCamera)?0:1);
	}

	public void setBrightnessListener(BrightnessListener listener) {
		this.brightnessListener = listener;
	}

	@Override
	public void setCameraControl(IBaseCameraControl control) {
		this.cameraControl = control;
		if(this.cameraControl != null) {
			// A callback stored before the control arrived is handed to it now.
			this.cameraControl.setCameraControlCallback(cameraControlCallback);
		}
	}

	@Override
	public void setCameraControlCallback(ICameraControlCallback callback) {
		IBaseCameraControl mCameraControl = getCameraControl();
		if(mCameraControl != null) {
			mCameraControl.setCameraControlCallback(callback);
		}
		// The callback is kept so a control set later also receives it.
		this.cameraControlCallback = callback;
	}

	@Override
	public void setFilter(final int index, final String path, final float value) {
		IBaseCameraControl mCameraControl = getCameraControl();
		if(mCameraControl != null) {
			// The control is updated on the calling thread, but the item's beauty type changes on
			// the GL thread. Without a control, neither happens.
			mCameraControl.setFilter(index, path, value);
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					int cameraIndex = findCameraItemIndex();
					if (cameraIndex >= 0) {
						RenderItemBaseSurface itemBaseSurface = renderItemSurfaces.get(cameraIndex);
						if (itemBaseSurface != null) {
							itemBaseSurface.setBeautyType(index);
						}
					}
				}
			});
		}
	}

	public boolean setComposeNodes(String[] paths) {
		int result = renderManager.setComposerNodes(paths);
		// A result of 0 from setComposerNodes is treated as success.
		return result == 0;
	}
	private String currentTag;
	private String activeTag;
	private boolean stateFlag = false;
	private SurfaceHolderCallback leftTextureCallback;
	private SurfaceHolderCallback rightTextureCallback;
	private SurfaceHolderCallback otherRenderCallback;
	private IGiftShowListener mountsListener = null;
	@Override
	public void setFocusTouch(int left, int top, boolean isFullScreen) {
		IBaseCameraControl cameraControl = getCameraControl();
		if (cameraControl != null) {
			int previewWidth, previewHeight;
			// Outside full screen the preview dimensions are swapped, so width and height are
			// compared in the view's orientation.
			if (isFullScreen) {
				previewWidth = getCameraPreviewWidth();
				previewHeight = getCameraPreviewHeight();
			} else {
				previewWidth = getCameraPreviewHeight();
				previewHeight = getCameraPreviewWidth();
			}
			int w = cropWidth;
			int h = cropHeight;
			if (h != 0 && w != 0 && previewHeight != 0 && previewWidth != 0) {
				// Integer division is used only to decide which axis overflows the crop. Example:
				// a 1280x720 preview with a 360x640 crop gives scaleX 3 and scaleY 1.
				int iScaleX = previewWidth / w;
				int iScaleY = previewHeight / h;
				int offsetX = 0;
				int offsetY = 0;
				// Centres the preview's aspect inside the crop. With the numbers above, fFocusW =
				// 640*1280/720 ≈ 1137.8 and offsetX = (int)(360-1137.8)/2 = -388. The offset can
				// be negative.
				if (iScaleX > iScaleY) {
					float fFocusW = 1.0f * h * previewWidth / previewHeight;
					offsetX = (int) (w - fFocusW) / 2;
				} else {
					float fFocusH = 1.0f * w * previewHeight / previewWidth;
					offsetY = (int) (h - fFocusH) / 2;
				}
				cameraControl.setFocusTouch(left + offsetX, top + offsetY, w, h);
			}
		}
	}

	@Override
	public void setForceCameraFaceFindSwitch(boolean open){
		if (cameraControl != null) {
			cameraControl.setFaceFind(65536, open);
		}
	}
	public void setGestureFind(boolean open){
		IBaseCameraControl cameraControl = getCameraControl();
		if (cameraControl != null) {
			cameraControl.setGestureFind(open);
		}
	}
	/**
	 * The 3D gift toggles below all change visibility on the active screen and the local surface
	 * only, never on the live surface. The work is queued so that the layer's surface is read on
	 * the GL thread.
	 */
	@Override
	public void setGiftBuff3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (buffLayer != null) {
						SourceBaseSurface buff3DSurface = buffLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setGiftEffect3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (giftEffectLayer != null) {
						SourceBaseSurface buff3DSurface = giftEffectLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setGiftListener(IGiftShowListener giftListener) {
		this.giftShowListener = giftListener;
	}

	@Override
	public void setGiftVirtual3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (cartoonLayer != null) {
						SourceBaseSurface buff3DSurface = cartoonLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setGuardGiftEffect3D(final boolean b) {
		if (glRenderer != null) {
			glRenderer.queueEvent(new Runnable() {
				@Override
				public void run() {
					if (guardGiftLayer != null) {
						SourceBaseSurface buff3DSurface = guardGiftLayer.getEngineSurfaceTextureBaseSurface();
						if (buff3DSurface != null) {
							buff3DSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), b);
							buff3DSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), b);
						}
					}
				}
			});
		}
	}

	@Override
	public void setH5PlayVideoCallBack(IH5PlayVideoListener h5PlayVideoListener) {
		this.h5PlayVideoListener = h5PlayVideoListener;
	}

	@Override
	public void setH5TextureView(TextureView textureView, TextureView renderTextureView) {
		// A null view clears that side's callback. A non-null view is made non-opaque so the
		// rendered layer composites over what lies beneath.
		if (textureView != null) {
			leftTextureCallback = new SurfaceHolderCallback(glRenderer, fourthScreenSurface);
			textureView.setOpaque(false);
			textureView.setSurfaceTextureListener(leftTextureCallback);
		} else {
			leftTextureCallback = null;
		}
		if (renderTextureView != null) {
			rightTextureCallback = new SurfaceHolderCallback(glRenderer, extraScreenSurface);
			renderTextureView.setOpaque(false);
			renderTextureView.setSurfaceTextureListener(rightTextureCallback);
		} else {
			rightTextureCallback = null;
		}
	}

	@Override
	public void setHardLiveBitrate(final int liveBitrate) {
		// Unlike the gift toggles, this and the other unguarded calls to glRenderer need it to be
		// set already.
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				glRenderer.setLiveBitrate(liveBitrate);
			}
		});
	}

	@Override
	public void setInBackground(boolean inBackground) {
		if (renderItems != null) {
			for (IVideoRenderItem item : renderItems) {
				if (item != null) {
					item.setInBackground(inBackground);
				}
			}
		}
	}

	public void setLicensePath(String licensePath) {
		currentTag = licensePath;
	}

	@Override
	public void setLinkHostInEngine(Object engine) {
		// The cast requires a QHLiveCloudHostInEngine or null. Items added later do not receive
		// this engine from this method.
		hostInEngine = (QHLiveCloudHostInEngine) engine;
		if (renderItems != null) {
			for (IVideoRenderItem item : renderItems) {
				if (item != null) {
					item.setLinkEngine(hostInEngine);
				}
			}
		}
	}

	// 直播镜像
	@Override
	public void setLiveMirror(boolean mirror) {
		// The field is written on the caller's thread and read inside the queued task. The task
		// therefore applies the latest value when it runs, not necessarily this call's value.
		liveMirror = mirror;
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				RenderItemBaseSurface cameraSurface = getCameraSurface();
				if (cameraSurface != null){
					cameraSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					cameraSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (faceRenderSurface != null){
					faceRenderSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					faceRenderSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (faceUEffectSurface != null){
					faceUEffectSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					faceUEffectSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (framebufferSurface2 != null){
					framebufferSurface2.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					framebufferSurface2.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				if (framebufferSurface !=null){
					framebufferSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
					framebufferSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
				}
				updateGestureLayerMirror();
			}
		});
	}

	@Override
	public int setLiveSurface(SurfaceTexture surface, int liveWidth, int liveHeight, int liveFps) {
		// Sizes of 10 or less are not stored. The buffer, viewport and renderer still receive the
		// raw values.
		if (liveWidth > 10 && liveHeight > 10) {
			liveVideoWidth = liveWidth;
			liveVideoHeight = liveHeight;
		}
		if (surface != null) {
			surface.setDefaultBufferSize(liveWidth, liveHeight);
			setLiveViewport(liveWidth, liveHeight);
		}
		return glRenderer.setLiveSurfaceTexture(surface, liveWidth, liveHeight, liveFps);
	}

	@Override
	public void setLiveVideoSize(int width, int height) {
		liveVideoWidth = width;
		liveVideoHeight = height;
		setLiveViewport(width, height);
	}

	@Override
	public void setLiveVisibleByPos(final int pos, final boolean visible) {
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				RenderItemBaseSurface surface = renderItemSurfaces.get(pos);
				if (surface != null) {
					surface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), visible);
				}
			}
		});
	}

	@Override
	public void setLiveVisibleByUid(String uid, boolean visible) {
		// A negative index means the uid was not found, and the call is skipped.
		int pos = findItemIndexByUid(uid);
		if (pos >= 0) {
			setLiveVisibleByPos(pos, visible);
		}
	}

	public void setMakeupPath(String activeTag) {
		this.activeTag = activeTag;
	}

	public void setModelPath(String path) {
		modelPath = path;
	}

	@Override
	public void setMountsListener(IGiftShowListener listener) {
		mountsListener = listener;
	}

	@Override
	public void setMusicTitileAlpha(final float alpha) {
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (filterRender != null) {
					// Alpha is expected in 0..1 and truncated to a percentage, e.g. 0.5 gives 50
					// and 0.999 gives 99.
					filterRender.setPercentage((int) (alpha * 100));
				}
			}
		});
	}

	@Override
	public void setMute(final boolean mute) {
		// initFlag holds the last applied mute state. Repeating the same value returns early, so
		// items and the engine are not told again.
		LogManagerLite.getInstance().d("setMute:mMuteLocalAudioStream:" + initFlag + "mute:" + mute);
		if (initFlag == mute) {
			return;
		}
		initFlag = mute;
		if (renderItems != null) {
			for (IVideoRenderItem item : renderItems) {
				if (item != null) {
					item.setMute(mute);
				}
			}
		}
		if (hostInEngine != null) {
			hostInEngine.muteLocalAudioStream(mute);
		}
	}

	@Override
	public void setOnPlayerNetStatsListener(IPlayerNetStatsListener listener) {
		netStatsListener = listener;
	}

	@Override
	public void setOtherRenderView(TextureView renderTextureView, ISurfaceHolderCallBack c) {
		// A null view leaves any earlier callback in place.
		if (renderTextureView != null) {
			otherRenderCallback = new SurfaceHolderCallback(glRenderer, auxScreenTarget);
			otherRenderCallback.setCallBack(c);
			renderTextureView.setOpaque(false);
			renderTextureView.setSurfaceTextureListener(otherRenderCallback);
		}
	}

	@Override
	public boolean setPreViewAuxFilter(Rect auxFilterSize, final String auxImagePath, final int filterType) {
		boolean result = false;
		if (auxImagePath == null) {
			return result;
		}
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Filter types other than 0 and 1 map to 0.
				int myFilterType = 0;
				if (filterType == 0) {
					myFilterType = 142;
				} else if (filterType == 1) {
					myFilterType = 204;
				}
				// A path equal to the one already applied changes nothing.
				if (auxImagePath.compareTo(currentAuxImagePath) == 0) {
					return;
				}
				RenderItemBaseSurface cameraSurface = getCameraSurface();
				if (cameraSurface == null) {
					return;
				}
				BaseSurface surface = glRenderer.getScreenBaseSurface(auxScreenTarget);
				if (surface == null) {
					return;
				}
				BaseRender.DisplayMode model = BaseRender.DisplayMode.CLIP;
				int viewportWidth = surface.getSurfaceWidth();
				int viewportHeight = surface.getSurfaceHeight();
				LivingLog.debug("VideoRenderSurface", "setPreviewAuxFilter viewportWidth=" + viewportWidth + " viewportHeight=" + viewportHeight + " mPreviewRender=" + baseRender);
				// An empty path removes the overlay. The camera is rendered straight to the aux
				// screen again and the bitmap surface is released.
				if (TextUtils.isEmpty(auxImagePath)) {
					// The old render is released before a new one is added, so only one render
					// draws the camera to this surface.
					if (baseRender != null) {
						baseRender.release();
						baseRender = null;
					}
					baseRender = glRenderer.addBaseRender(cameraSurface, surface, false);
					cameraSurface.setViewportOnTarget(surface, model, 0, 0, viewportWidth, viewportHeight);
					if (bitmapSurfaceV2 != null) {
						glRenderer.releaseBaseSurface(bitmapSurfaceV2);
						bitmapSurfaceV2 = null;
					}
					auxFilterType = 0;
					currentAuxImagePath = "";
				} else {
					// An unreadable file leaves the current overlay and path unchanged.
					Bitmap bitmap = BitmapFactory.decodeFile(auxImagePath);
					if (bitmap == null) {
						return;
					}
					if (bitmap.isRecycled()) {
						return;
					}
					currentAuxImagePath = auxImagePath;
					// The bitmap surface is reused when it exists, so a new image with the same
					// filter type only swaps pixels.
					if (bitmapSurfaceV2 != null) {
						bitmapSurfaceV2.setBitmap(bitmap, true);
					} else {
						bitmapSurfaceV2 = new BitmapBaseSurface();
						bitmapSurfaceV2.init(bitmap, true);
					}
					// The render is rebuilt only when the filter type changes. Its two sources are
					// the camera and the bitmap, in that order.
					if (auxFilterType != myFilterType) {
						auxFilterType = myFilterType;
						SourceBaseSurface[] sources = { cameraSurface, bitmapSurfaceV2 };
						if (baseRender != null) {
							baseRender.release();
							baseRender = null;
						}
						BaseFilterBaseRender render = new BaseFilterBaseRender(auxFilterType);
						baseRender = glRenderer.addBaseRender(sources, render, surface, false);
						cameraSurface.setViewportOnTarget(surface, model, 0, 0, viewportWidth, viewportHeight);
					}
				}
			}
		});
		return true;
	}

	@Override
	public void setPreviewVisibleByPos(final int pos, final boolean visible, final boolean liveVisible) {
		// The live target follows liveVisible. All screen and local targets follow visible.
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				// A position with no surface is ignored.
				RenderItemBaseSurface surface = renderItemSurfaces.get(pos);
				if (surface != null) {
					surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), visible);
					surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(frontScreenSurface), visible);
					surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(auxScreenTarget), visible);
					surface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), liveVisible);
					surface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), visible);
				}
			}
		});
	}

	@Override
	public void setRenderListener(IVideoRenderListener listener) {
		renderListener = listener;
	}

	public void setRenderRecorderListener(RenderRecorderListener listener) {
		recorderListener = listener;
	}

	@Override
	public void setShowFloatHeart(final boolean show) {
		glRenderer.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (floatHeartManager != null) {
					// The heart overlay is toggled only on the screenKey screen.
					floatHeartManager.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), show);
				}
			}
		});
	}

    private boolean isActive = false;
    private boolean isPause = false;

    public void setShowH5Video(final boolean isVisible) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (cachedSurfaces != null && cachedSurfaces.size() > 0) {
                    for (Map.Entry<String, SurfaceTextureBaseSurface> entry : cachedSurfaces.entrySet()) {
                        // H5 and bottom video surfaces are toggled only on the fourth screen
                        // surface.
                        entry.getValue().setVisibleOnTarget(glRenderer.getScreenBaseSurface(getFourthScreenSurface()), isVisible);
                    }
                }
                if (bottomVideoSurfaces != null && bottomVideoSurfaces.size() > 0) {
                    for (Map.Entry<String, SurfaceTextureBaseSurface> entry : bottomVideoSurfaces.entrySet()) {
                        entry.getValue().setVisibleOnTarget(glRenderer.getScreenBaseSurface(getFourthScreenSurface()), isVisible);
                    }
                }
            }
        });
    }

    @Override
    public void setShowInvadeBitmap(final boolean isVisible){
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // No-op until framebufferSurface2 exists. Both layers are toggled only on that
                    // framebuffer, not on the screen.
                    if (framebufferSurface2 == null) {
                        return;
                    }
                    if (videoSurface != null) {
                        videoSurface.setVisibleOnTarget(framebufferSurface2, isVisible);
                    }
                    if (invadeBitmapSurface != null) {
                        invadeBitmapSurface.setVisibleOnTarget(framebufferSurface2, isVisible);
                    }
                }
            });
        }
    }

    @Override
    public void setShowMounts(final boolean isVisible) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (giftRender != null) {
                    // Visibility changes only the active screen and the local output. The live
                    // target is left as it is.
                    giftRender.setVisible(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), isVisible);
                    giftRender.setVisible(glRenderer.getLocalBaseSurface(), isVisible);
                }
            }
        });
    }

    @Override
    public void setShowMp4Gift(final boolean isVisible) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mp4Surface != null) {
                    mp4Surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), isVisible);
                    mp4Surface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
                }
            }
        });
    }

    @Override
    public void setShowPngGift(final boolean isVisible) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngListSurface != null) {
                    pngListSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), isVisible);
                    pngListSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
                }
            }
        });
    }

    @Override
    public void setShowSticker(final boolean isVisible) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // isFirstFrame is overwritten with the sticker visibility on the GL thread.
                VideoRenderSurfaceViewPlugin.this.isFirstFrame.set(isVisible);
                if(stickerInfos != null){
                    // Every sticker is toggled on the screen picked by screenKey, on live and on
                    // local, for both main and sub surfaces. Null entries are skipped.
                    for (int i = stickerInfos.size() -1; i >=0; i--) {
                        StickerInfo stickerInfo = stickerInfos.get(i);
                        if(stickerInfo != null){
                            if (stickerInfo.wallpaperSurface != null) {
                                stickerInfo.wallpaperSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), isVisible);
                                stickerInfo.wallpaperSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), isVisible);
                                stickerInfo.wallpaperSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
                            }
                            if (stickerInfo.bitmapSurface != null) {
                                stickerInfo.bitmapSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), isVisible);
                                stickerInfo.bitmapSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), isVisible);
                                stickerInfo.bitmapSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
                            }
                        }
                    }
               }

            }
        });
    }

    @Override
    public void setShowVideoGift(final boolean isVisible) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (videoSurface2 != null) {
                    videoSurface2.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), isVisible);
                    videoSurface2.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
                }
            }
        });
    }

    @Override
    public void setStarWaterMark(String url, Bitmap bitmap) {
        currentUrl = url;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Scales the watermark from view pixels to record pixels. With a record width of 720 and a
        // surfaceWidth of 1080, the scale is about 0.667 and a 300x90 bitmap becomes 200x60.
        // surfaceWidth must already be nonzero.
        float scale = getRecordVideoWidth() * 1.0f / surfaceWidth;
        int newW = (int) (w * scale);
        int newH = (int) (h * scale);

        // The previous scaled copy is recycled before being replaced, so nothing else may keep
        // drawing from it.
        if (bitmapCache2 != null) {
            bitmapCache2.recycle();
            bitmapCache2 = null;
        }

        bitmapCache2 = Bitmap.createScaledBitmap(bitmap, newW, newH, true);

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (bitmapSurface != null) {
                    // Dropped on the GL thread so the surface built from the old watermark is no
                    // longer used.
                    glRenderer.releaseBaseSurface(bitmapSurface);
                    bitmapSurface = null;
                }
            }
        });
    }

    @Override
    public void setSurfaceSize(final String uid, final int w, final int h) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (renderItems != null) {
                    int index = 0;
                    // index is the item's position in renderItems. Only a match at position 0
                    // updates the cached size and listener, and the first matching item ends the
                    // search, so later items with the same uid are not notified.
                    for (IVideoRenderItem item : renderItems) {
                        if (item != null && item.isMatchUid(uid)) {
                            notifyVideoSizeChanged(index, w, h);
                            if (index == 0){
                                if (renderListener != null) {
                                    renderListener.onSizeChanged(w, h);
                                }
                                lastWidth = w;
                                lastHeight = h;
                                // A square size counts as landscape. For example, 720x1280 gives
                                // false and 1280x720 gives true.
                                isLandscape = w >= h ? true : false;
                                layoutRenderItems(getWidth(), getHeight());
                            }
                            return;
                        }

                        index ++;
                    }
                }
            }
        });
    }

    @Override
    public void setUseManualZorder(boolean useManualZorder) {
        isPause = useManualZorder;
    }

    @Override
    public void setVideoRecordListener(IVideoRecordListener listener) {
        recordAdapter.setListener(listener);
    }

    @Override
    public void setVideoRenderSurfaceViewCallback(VideoRenderSurfaceViewCallback viewCallback) {
        this.viewCallback = viewCallback;
    }

    @Override
    public void setViewBackgroundColor(final int id, final float r, final float g, final float b) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface itemSurface = renderItemSurfaces.get(id);
                // An id with no item surface is ignored unless it is -1. In that case the whole
                // screen and the local output get the colour. Alpha is always 1.
                if (itemSurface == null)  {
                    // 设置所有view的背景
                    if (id == -1) {
                        BaseSurface screen = glRenderer.getScreenBaseSurface(screenKey);
                        if (screen != null) {
                            screen.setBackgroundColor(r, g, b, 1);
                        }
                        BaseSurface local = glRenderer.getLocalBaseSurface();
                        if (local != null) {
                            local.setBackgroundColor(r, g, b, 1);
                        }
                    }
                } else {
                    itemSurface.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, r, g, b, 1);
                    itemSurface.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, r, g, b, 1);
                }
            }
        });
    }

    @Override
    public void setViewLayout(final int id, final Rect viewSize) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface itemSurface = renderItemSurfaces.get(id);
                if (itemSurface != null) {
                    // Coordinates are relative to the active screen surface. Ids with no
                    // registered item surface are ignored.
                    BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(getActiveScreenSurface());
                    itemSurface.setDisplaySize(screenBaseSurface, viewSize.left, viewSize.top, viewSize.width(), viewSize.height());
                }
            }
        });
    }

    @Override
    public void setViewLayoutAndMode(int id, Rect viewSize, DisplayMode displayMode) {
        BaseRender.DisplayMode mode;

        switch (displayMode) {
            case FULL: {
                mode = BaseRender.DisplayMode.FULL;
                break;
            }
            case CLIP: {
                mode = BaseRender.DisplayMode.CLIP;
                break;
            }
            case FIT: {
                mode = BaseRender.DisplayMode.FIT;
                break;
            }
            case LANDSCAPE: {
                mode = BaseRender.DisplayMode.LANDSCAPE;
                break;
            }
            case PORTRAIT: {
                mode = BaseRender.DisplayMode.PORTRAIT;
                break;
            }
            // Any unmapped mode falls back to CLIP, the same as defaultDisplayMode.
            default: {
                mode = BaseRender.DisplayMode.CLIP;
            }
        }
        applyLayout(id, viewSize, mode);
    }

    @Override
    public void setViewLayoutAndZorder(final int id, final Rect viewSize, final int zOrder) {
        // While isReady is set, layouts are held on the main looper. Otherwise they go straight to
        // queueLayout with no sequence number.
        if (isReady.get()) {
            // re-post until the flag is cleared and earlier requests have been applied in order
            final Runnable relayout = new Runnable() {
                // Taken on the caller's thread when the runnable is built, so the sequence number
                // reflects call order rather than run order.
                long seq = requestSeq.addAndGet(1);
                @Override
                public void run() {
                    if (!isReady.get()) {
                        // Only the oldest pending request may apply. A later one keeps re-posting
                        // itself until appliedSeq reaches its number, so a newer layout can never
                        // be overwritten by an older one.
                        if (seq == appliedSeq.get()) {
                            queueLayout(id, viewSize, zOrder);
                            appliedSeq.addAndGet(1);
                        } else {
                            mainHandler.post(this);
                        }
                    } else {
                        mainHandler.post(this);
                    }
                }
            };
            mainHandler.post(relayout);
        } else {
            queueLayout(id, viewSize, zOrder);
        }
    }

    @Override
    public void setVirtual3DTexsureViewPort(final int x, final int y, final int w,
                                               final int h, final boolean customerRect) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // True stores the caller's rect, with y kept in renderState. False resets the
                    // viewport to the full surface size. The fields are volatile because they are
                    // written here on the GL thread.
                    isFrameDropped = customerRect;
                    if (isFrameDropped) {
                        customX = x;
                        renderState = y;
                        customWidth = w;
                        customHeight = h;
                        if (engineSurface != null) {
                            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), defaultDisplayMode, customX, renderState, customWidth, customHeight);
                        }
                    } else {
                        int screenWidth = surfaceWidth;
                        int screenHeight = surfaceHeight;
                        if (engineSurface != null) {
                            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), defaultDisplayMode, 0, 0, screenWidth, screenHeight);
                        }
                    }
                }
            });
        }
    }

    private boolean renderFlag = false;

    @Override
    public void setVirtualLiveBgImage(Bitmap image) {
        // Everything runs on the renderer thread, so the surface fields below change only there.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The old background is released before the null check, so passing a null image
                // just removes the current background.
                if (bitmapSurface2 != null) {
                    glRenderer.releaseBaseSurface(bitmapSurface2);
                    bitmapSurface2 = null;
                }
                if (image == null) {
                    return;
                }
                bitmapSurface2 = new BitmapBaseSurface();
                bitmapSurface2.init(image, false);
                // Each target gets an opaque black background under the bitmap.
                bitmapSurface2.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, 0f, 0f, 0f, 1f);
                bitmapSurface2.setBackgroundColorOnTarget(glRenderer.getLiveBaseSurface(), true, 0f, 0f, 0f, 1f);
                bitmapSurface2.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, 0f, 0f, 0f, 1f);
                glRenderer.addBaseRender(bitmapSurface2, glRenderer.getScreenBaseSurface(screenKey), false);
                glRenderer.addBaseRender(bitmapSurface2, glRenderer.getLiveBaseSurface(), false);
                glRenderer.addBaseRender(bitmapSurface2, glRenderer.getLocalBaseSurface(), false);

                // The viewport follows the first camera item in the SparseArray's ascending key
                // order. With no camera item, it falls back to the crop rectangle.
                BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                int startX = 0;
                int startY = 0;
                int targetWidth = surfaceWidth;
                int targetHeight = surfaceHeight;
                boolean flag2 = false;
                if (renderItemSurfaces != null) {
                    int totalN = renderItemSurfaces.size();
                    for (int i = 0; i < totalN; i++) {
                        RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                        if (isCameraSurface(surface) && !flag2) {
                            startX = surface.getViewScreenX();
                            startY = surface.getViewScreenY();
                            targetWidth = surface.getViewScreenWidth();
                            targetHeight = surface.getViewScreenHeight();
                            flag2 = true;
                            break;
                        }
                    }
                }

                // No camera surface found: use the crop region instead
                if (!flag2) {
                    targetWidth = cropWidth;
                    startX = cropLeft;
                    targetHeight = cropHeight;
                    startY = cropTop;
                }
                bitmapSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), mode, startX, startY, targetWidth, targetHeight);

                // Screen coordinates are scaled into record-video coordinates. For example, with a
                // 1080-wide surface and a 720-wide recording, rateX is 1.5, so startX 300 becomes
                // 200 and width 540 becomes 360.
                float rateX = (float) surfaceWidth / (float) getRecordVideoWidth();
                float rateY = (float) surfaceHeight / (float) getRecordVideoHeight();
                bitmapSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) ((float) startX / rateX),
                    (int) ((float) startY / rateY), (int) ((float) targetWidth / rateX), (int) ((float) targetHeight / rateY));

                // The live output always covers the full live frame, whatever the on-screen
                // placement.
                bitmapSurface2.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());

                // Z order is applied before the bitmap is made visible on the targets.
                applyZOrderToSurfaces();

                bitmapSurface2.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), true);
                bitmapSurface2.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), true);
                bitmapSurface2.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), true);
            }
        });
    }

    @Override
    public void setVirtualPK(final boolean enabled) {
        // The local copy is only for the null check. The queued task reads the field again when it
        // runs.
        BaseGLRenderer glRenderer = this.glRenderer;
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // This only toggles visibility. The framebuffer surface is never created or
                    // released here, so nothing happens until it exists.
                    if (framebufferSurface2 != null) {
                        framebufferSurface2.setVisibleOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(getActiveScreenSurface()), enabled);
                        framebufferSurface2.setVisibleOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), enabled);
                    }
                }
            });
        }
    }

    @Override
    public void setWarningListener(IWarningListener warningListener) {
        // The listener is held weakly, so the caller must keep its own reference or warnings stop.
        warningListenerRef = new WeakReference<>(warningListener);
    }

    @Override
    public boolean setZoom(int samplex) {
        IBaseCameraControl cameraControl = getCameraControl();
        if (cameraControl != null) {
            // Returns false when there is no camera control; otherwise returns the control's
            // result.
            return cameraControl.setZoom(samplex);
        }
        return false;
    }

    @Override
    public void showFaceU(final String faceuBundle, final IGiftInfo faceUGiftInfo, final String liquifyShader, boolean isFrontCamera, final int faceuFilterValue) {
        // Stored on the caller's thread and read later inside the queued task, so a newer call can
        // change the value the task sees.
        this.isFrontCamera = isFrontCamera;
        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Any previous face effect is released first. An interactive or doodle gift
                // therefore clears the effect without adding a new one.
                if (faceRenderSurface != null) {
                    glRenderer.releaseBaseSurface(faceRenderSurface);
                    faceRenderSurface = null;
                }

                if (faceUGiftInfo != null && faceUGiftInfo.isInteractiveGift()) return;
                if (faceUGiftInfo != null && faceUGiftInfo.isDoodleGift()) return;

                faceRenderSurface = new FaceURenderBaseSurface();

                IBaseCameraControl cameraControl = getCameraControl();
                if (cameraControl != null) {
                    cameraControl.setFaceFind(1, true);
                    // Both null and empty shaders are passed on as "", so the camera control never
                    // receives null.
                    if (!TextUtils.isEmpty(liquifyShader)) {
                        cameraControl.setLiquifyShader(liquifyShader);
                    } else {
                        cameraControl.setLiquifyShader("");
                    }
                }

                // The filter value applies only to the front camera; the rear camera always gets
                // 0.
                int filterIntValue = VideoRenderSurfaceViewPlugin.this.isFrontCamera ? faceuFilterValue : 0;
                int ret = faceRenderSurface.init(faceuBundle, filterIntValue, faceUListenerMain, false, true, false);
                boolean effectSet = false;
                // Registration stops at the first target that returns null. Success requires the
                // screen, local and live targets, in that order.
                if (ret >= 0) {
                    if (glRenderer.addBaseRender(faceRenderSurface, glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceRenderSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceRenderSurface, glRenderer.getLiveBaseSurface(), true) == null) {
                        ret = -1;
                    } else {
                        effectSet = true;
                    }
                }

                 // On failure the surface is released from whatever targets it reached, face
                 // finding is turned off, and the listener gets state -1 together with the init
                 // code or -1.
                 if (!effectSet) {
                    glRenderer.releaseBaseSurface(faceRenderSurface);
                    faceRenderSurface = null;
                    IBaseCameraControl sampleControl = getCameraControl();
                    if (sampleControl != null) {
                        sampleControl.setFaceFind(1, false);
                    }
                    faceUListenerMain.onFaceUStateChanged(faceRenderSurface, -1, ret);
                } else {
                    // Mirroring is set only for the live and local outputs; the on-screen view
                    // keeps its own orientation.
                    faceRenderSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
                    faceRenderSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
                    BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                    int startX = 0;
                    int startY = 0;
                    int targetWidth = surfaceWidth;
                    int targetHeight = surfaceHeight;
                    boolean flag2 = false;
                    // Placement uses the same first-camera-item rule as the background image.
                    // There is no crop fallback here, so the full surface size is the default.
                    if (renderItemSurfaces != null) {
                        int totalN = renderItemSurfaces.size();
                        LivingLog.i("VideoRenderSurface", "showFaceUEffect size=" + totalN);
                        for (int i = 0; i < totalN; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(surface) && !flag2) {
                                startX = surface.getViewScreenX();
                                startY = surface.getViewScreenY();
                                targetWidth = surface.getViewScreenWidth();
                                targetHeight = surface.getViewScreenHeight();
                                flag2 = true;
                                LivingLog.i("VideoRenderSurface", "showFaceUEffect index=" + i + " pos=" + renderItemSurfaces.keyAt(i) + " " + surface.toString());
                                break;
                            }
                        }
                    }
                    LivingLog.i("VideoRenderSurface", "showFaceUEffect screenWidth=" + targetWidth + " screenHeight=" + targetHeight + " record w=" + getRecordVideoWidth()
                        + " h=" + getRecordVideoHeight() + " live w=" + getLiveVideoWidth() + " h=" + getLiveVideoHeight());
                    faceRenderSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), mode, startX, startY, targetWidth, targetHeight);

                    // This uses the same screen-to-record scaling as the background; see the
                    // worked numbers there.
                    float rateX = (float) surfaceWidth / (float) getRecordVideoWidth();
                    float rateY = (float) surfaceHeight / (float) getRecordVideoHeight();
                    faceRenderSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) ((float) startX / rateX),
                        (int) ((float) startY / rateY), (int) ((float) targetWidth / rateX), (int) ((float) targetHeight / rateY));
                    faceRenderSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                    applyZOrderToSurfaces();
                }
            }
        });
    }

    @Override
    public void showFaceUEffect(final String faceuBundle, final IGiftInfo faceUGiftInfo, boolean isFrontCamera, final int faceuFilterValue) {
        this.isFrontCamera = isFrontCamera;
        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // As in showFaceU, the old surface is released before the gift checks, so
                // interactive and doodle gifts leave this slot empty.
                if (faceUEffectSurface != null) {
                    glRenderer.releaseBaseSurface(faceUEffectSurface);
                    faceUEffectSurface = null;
                }

                if (faceUGiftInfo != null && faceUGiftInfo.isInteractiveGift()) return;
                if (faceUGiftInfo != null && faceUGiftInfo.isDoodleGift()) return;

                faceUEffectSurface = new FaceURenderBaseSurface();

                IBaseCameraControl cameraControl = getCameraControl();
                if (cameraControl != null) {
                    // Face finding is enabled with flag 4096 here, where showFaceU uses 1.
                    cameraControl.setFaceFind(4096, true);
                }

                int filterIntValue = VideoRenderSurfaceViewPlugin.this.isFrontCamera ? faceuFilterValue : 0;
                int ret = faceUEffectSurface.init(faceuBundle, filterIntValue, faceUListenerSecondary, false, true, false);
                boolean effectSet = false;
                // The surface is registered on the screen, local and live targets in that order.
                // The first null result marks the whole setup as failed.
                if (ret >= 0) {
                    if (glRenderer.addBaseRender(faceUEffectSurface, glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceUEffectSurface, glRenderer.getLocalBaseSurface(), true) == null) {
                        ret = -1;
                    } else if (glRenderer.addBaseRender(faceUEffectSurface, glRenderer.getLiveBaseSurface(), true) == null) {
                        ret = -1;
                    } else {
                        effectSet = true;
                    }
                }

                 if (!effectSet) {
                    glRenderer.releaseBaseSurface(faceUEffectSurface);
                    faceUEffectSurface = null;
                    IBaseCameraControl sampleControl = getCameraControl();
                    if (sampleControl != null) {
                        sampleControl.setFaceFind(1, false);
                    }
                    faceUListenerSecondary.onFaceUStateChanged(faceUEffectSurface, -1, ret);
                } else {
                    // Only the live and local outputs follow the live mirror setting.
                    faceUEffectSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
                    faceUEffectSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
                    BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                    int startX = 0;
                    int startY = 0;
                    int targetWidth = surfaceWidth;
                    int targetHeight = surfaceHeight;
                    boolean flag2 = false;
                    if (renderItemSurfaces != null) {
                        int totalN = renderItemSurfaces.size();
                        for (int i = 0; i < totalN; i++) {
                            RenderItemBaseSurface surface = renderItemSurfaces.valueAt(i);
                            if (isCameraSurface(surface) && !flag2) {
                                startX = surface.getViewScreenX();
                                startY = surface.getViewScreenY();
                                targetWidth = surface.getViewScreenWidth();
                                targetHeight = surface.getViewScreenHeight();
                                flag2 = true;
                                break;
                            }
                        }
                    }
                    LivingLog.i("VideoRenderSurface", "showFaceUEffect screenWidth=" + targetWidth + " screenHeight=" + targetHeight + " record w=" + getRecordVideoWidth()
                        + " h=" + getRecordVideoHeight() + " live w=" + getLiveVideoWidth() + " h=" + getLiveVideoHeight());
                    faceUEffectSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurfaceByIndex(getCameraScreenIndex())), mode, startX, startY, targetWidth, targetHeight);

                    // Record-space viewport: each screen value is divided by the surface-to-record
                    // ratio.
                    float rateX = (float) surfaceWidth / (float) getRecordVideoWidth();
                    float rateY = (float) surfaceHeight / (float) getRecordVideoHeight();
                    faceUEffectSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int) ((float) startX / rateX),
                        (int) ((float) startY / rateY), (int) ((float) targetWidth / rateX), (int) ((float) targetHeight / rateY));
                    // The live target always uses the full live frame size.
                    faceUEffectSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                    applyZOrderToSurfaces();
                }
            }
        });
    }

    @Override
    public void showGestureAsync() {
        createGestureLayer();
    }
	private IGift3DBaseListener gift3DListenerMain;
	private IGift3DBaseListener effectListener;
	private BitmapBaseSurface lyricsSurface = null;
	private Bitmap lyricsBitmap = null;

	@Override
	public boolean showGift(final IGiftInfo giftInfo) {
		if(giftInfo == null)
			return false;
		
		if(!giftInfo.isPngGift()) {
			return false;
		}
		
		this.giftInfo = giftInfo;
		
		giftInfo.loadPng(new IGiftLoadListener() {

			@Override
			public void fail(IGiftInfo giftInfo) {
				LogManagerLite.getInstance().reportEvent("doanload Png gift fail. " + giftInfo);
				notifyDownloadFailed();
			}

			@Override
			public void success(final IGiftInfo giftInfo, final String gifpath) {
				final long screenshottime = giftInfo.getScreenShottime();
				glRenderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						// A newer showGift call may have replaced giftInfo while this PNG was
						// loading. In that case the stale result is dropped, so an older gift
						// never overwrites a newer one.
						if(VideoRenderSurfaceViewPlugin.this.giftInfo != giftInfo) {
							LogManagerLite.getInstance()
							.reportEvent("loadPng success but current giftinfo changed.  " + giftInfo);
							return;
						}
						
						// Only one PNG gift surface exists at a time. The previous one is released
						// before a new one is created.
						if(pngListSurface != null) {
							LogManagerLite.getInstance()
							.reportEvent("loadPng success but current is run png gift, stop it.  " + giftInfo);
							glRenderer.releaseBaseSurface(pngListSurface);
							pngListSurface = null;
						}
						pngListSurface = new PNGListBaseSurface();
						int error = pngListSurface.init(gifpath, 1, picturesSurfaceListener);
						boolean failed = false;
						// do/while(false) lets each failing step break to one shared cleanup path.
						// A null from addBaseRender is turned into error -1.
						do {
							if(error < 0) {
								failed = true;
								break;
							}
							if(glRenderer.addBaseRender(pngListSurface, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true) == null) {
								error = -1;
								failed = true;
								break;
							}
							if(glRenderer.addBaseRender(pngListSurface, glRenderer.getLocalBaseSurface(), true) == null) {
								error = -1;
								failed = true;
								break;
							}
						} while(false);
						
						if(failed) {
							glRenderer.releaseBaseSurface(pngListSurface);
							pngListSurface = null;
							picturesSurfaceListener.onPicturesStateChanged(null, -1, error);
							return;
						}
						
						BaseRender.DisplayMode displayMode;
						// Portrait only when width is strictly less than height, so a square
						// surface counts as landscape.
						if(surfaceWidth < surfaceHeight) {
							displayMode = BaseRender.DisplayMode.PORTRAIT;
						} else {
							displayMode = BaseRender.DisplayMode.LANDSCAPE;
						}
						
						// The screen uses the view size, while the local target below uses the
						// recording size.
						pngListSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), displayMode, 0, 0, surfaceWidth, surfaceHeight);
						//自己推流的时候，主播端看到的效果按录制尺寸调节
						pngListSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
								displayMode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
						
						//显示礼物层
						applyZOrderToSurfaces();
						// This runnable executes on the GL thread, so listener callbacks are
						// posted to the main thread.
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if(giftShowListener != null) {
									giftShowListener.onShowStart();
								}
							}
						});
						// onGiftBestTime fires screenshottime milliseconds after the show starts.
						mainHandler.postDelayed(bestTimeRunnable, screenshottime);
					}
					
				});
				
			}
			
		});

		return true;
	}

	@Override
	public boolean showGiftBuff3D(final String path,final IGift3DBaseListener listener,final boolean playBuff) {
		if(MTUtils.isValidString(path)) {
			// The renderer is read once so the null check and queueEvent use the same instance.
			BaseGLRenderer renderer = glRenderer;
			if(renderer != null) {
				// The listener is stored before queueing. Layer callbacks read this field when
				// they fire, so they reach whichever listener was set most recently.
				this.buffListener = listener;
				renderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						EngineSurfaceTextureBaseSurface esf = createPositive3DBuffSurface();
						if(esf != null) {
							// An existing layer is destroyed through its own surface before the
							// new one replaces it.
							if(buffLayer != null) {
								buffLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(buffLayer);
								buffLayer = null;
							}
							buffLayer = esf.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", path, new MTOgreBaseListener() {

								@Override
								public String onRequireMessage(String message,
										int what) {
									if(buffListener != null) {
										return buffListener.onRequireMessage(what, message);
									}
									return "";
								}

								@Override
								public int onNotify(int type, int arg, String message) {
									if(buffListener != null) {
										return buffListener.onNotify(type, arg, message);
									}
									return 0;
								}
									
							});
							// 播放 buff 时先隐藏该层
							if(playBuff&&esf!=null) {
								esf.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), false);
								esf.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), false);
							}
							// A null layer is reported with the same 4096/-1 notification as a
							// missing surface.
							if(buffLayer == null) {
								if(buffListener != null) {
									buffListener.onNotify(4096, -1, "");
								}
							}
						} else {
							if(buffListener != null) {
								buffListener.onNotify(4096, -1, "");
							}
						}
					}
					
				});
				return true;
			}
		}
		// Reached when the path is invalid or there is no renderer. The listener is notified and
		// false is returned.
		if(buffListener != null) {
			buffListener.onNotify(4096, -1, "");
		}
		return false;
	}
	
	@Override
	public boolean showGiftEffect3D(final String path, final IGift3DBaseListener listener ) {
		if(MTUtils.isValidString(path)) {
			BaseGLRenderer renderer = glRenderer;
			if(renderer != null) {
				this.effectListener = listener;
				renderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						EngineSurfaceTextureBaseSurface esf = createPositive3DSurfaceTexture(screenKey, false);
						if(esf != null) {
							if(giftEffectLayer != null) {
								giftEffectLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftEffectLayer);
								giftEffectLayer = null;
							}
							giftEffectLayer = esf.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", path, new MTOgreBaseListener() {

								@Override
								public String onRequireMessage(String message,
										int what) {
									if(effectListener != null) {
										return effectListener.onRequireMessage(what, message);
									}
									return "";
								}

								@Override
								public int onNotify(int type, int arg, String message) {
									if(effectListener != null) {
										return effectListener.onNotify(type, arg, message);
									}
									return 0;
								}
									
							});
							
							if(giftEffectLayer == null) {
								if(effectListener != null) {
									effectListener.onNotify(4096, -1, "");
								}
							}
						} else {
							if(effectListener != null) {
								effectListener.onNotify(4096, -1, "");
							}
						}
					}
					
				});
				return true;
			}
		}
		if(effectListener != null) {
			effectListener.onNotify(4096, -1, "");
		}
		return false;
	}

	@Override
	public boolean showGuardGiftEffect3D(final String path, final IGift3DBaseListener listener) {
		if(MTUtils.isValidString(path)) {
			BaseGLRenderer renderer = glRenderer;
			if(renderer != null) {
				this.gift3DListenerMain = listener;
				renderer.queueEvent(new Runnable() {

					@Override
					public void run() {
						EngineSurfaceTextureBaseSurface esf = createPositiveGuard3DSurfaceTexture();
						if(esf != null) {
							if(guardGiftLayer != null) {
								guardGiftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(guardGiftLayer);
								guardGiftLayer = null;
							}
							guardGiftLayer = esf.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", path, new MTOgreBaseListener() {

								@Override
								public String onRequireMessage(String message,
										int what) {
									if(gift3DListenerMain != null) {
										return gift3DListenerMain.onRequireMessage(what, message);
									}
									return "";
								}

								@Override
								public int onNotify(int type, int arg, String message) {
									if(gift3DListenerMain != null) {
										return gift3DListenerMain.onNotify(type, arg, message);
									}
									return 0;
								}
									
							});
							
							if(guardGiftLayer == null) {
								if(gift3DListenerMain != null) {
									gift3DListenerMain.onNotify(4096, -1, "");
								}
							}
						} else {
							if(gift3DListenerMain != null) {
								gift3DListenerMain.onNotify(4096, -1, "");
							}
						}
					}
					
				});
				return true;
			}
		}
		if(gift3DListenerMain != null) {
			gift3DListenerMain.onNotify(4096, -1, "");
		}
		return false;
	}

	@Override
	public boolean showLinkPk( Bitmap bitmap) {
		if(bitmap == null) {
			return false;
		}
		
		// Works on a mutable ARGB_8888 copy, so the caller keeps ownership of the original. copy()
		// can return null.
		linkPkBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if(linkPkBitmap == null || linkPkBitmap.isRecycled()) {
			LogManagerLite.getInstance().reportLink("VideoRenderSurface,showLinkPK mLinkPkBitmap == null?" + (linkPkBitmap == null) + "||mLinkPkBitmap.isRecycled()");
			return false;
		}
		glRenderer.queueEvent(new Runnable() {

			@Override
			public void run() {
				if(linkPkSurface != null) {
					glRenderer.releaseBaseSurface(linkPkSurface);
					linkPkSurface = null;
				}
				// Checked again on the GL thread, because a later showLinkPk call may have
				// replaced the field.
				if(linkPkBitmap == null || linkPkBitmap.isRecycled()) {
					LogManagerLite.getInstance().reportLink("VideoRenderSurface,showLinkPK mLinkPkBitmap == null||mLinkPkBitmap.isRecycled() ," + (linkPkBitmap == null));
					return;
				}
				
				linkPkSurface = new BitmapBaseSurface();
				linkPkSurface.init(linkPkBitmap, true);
				glRenderer.addBaseRender(linkPkSurface, glRenderer.getLocalBaseSurface(), true);
				
				// Scales the bitmap to the recording width. With width 720 and bitmap 360x100,
				// zoom is 2.0, so it is drawn 720x200 at y = height - 200, flush with the bottom.
				// It is added only to the local surface, so it appears only in the recording.
				float zoom = (float)getRecordVideoWidth()/linkPkBitmap.getWidth();
				
				//按录制宽度缩放，贴在录制画面底部
				linkPkSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
						BaseRender.DisplayMode.FULL, 0, getRecordVideoHeight()-(int)(linkPkBitmap.getHeight()*zoom), (int)(linkPkBitmap.getWidth()*zoom), (int)(linkPkBitmap.getHeight()*zoom));
				applyZOrderToSurfaces();
			}
			
		});

		return true;
	}

	@Override
	public void showLyricsString(final String strHint, final String typeface) {
		// Lyrics are drawn only on the local (recorded) surface, not on screen.
		glRenderer.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				if(lyricsSurface != null) {
					glRenderer.releaseBaseSurface(lyricsSurface);
					lyricsSurface = null;
				}
				
				if(lyricsBitmap != null) {
					lyricsBitmap.recycle();
					lyricsBitmap = null;
				}
		
				lyricsBitmap = BitmapUtilsLite.createTextBitmap(strHint, typeface, getRecordVideoWidth());
				// lyricsSurface is always null here. If no bitmap is produced, the previous lyrics
				// are just cleared.
				if(lyricsSurface == null && lyricsBitmap != null) {
					lyricsSurface = new BitmapBaseSurface();
					lyricsSurface.init(lyricsBitmap, false);
					glRenderer.addBaseRender(lyricsSurface, glRenderer.getLocalBaseSurface(), true);
					// The top edge is offset by half the bitmap height.
					int startY = lyricsBitmap.getHeight()/2;
					lyricsSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(),
							BaseRender.DisplayMode.FULL, 0, startY, lyricsBitmap.getWidth(), lyricsBitmap.getHeight());
				}
			}
		});
		
	}

	@Override
	public boolean showMounts(final String jsonPath, final IVideoRenderViewInterface.GiftRenderType renderType) {
		// Always returns true. Success or failure is reported later through mountsListener.
		runInRunderThread(new Runnable() {

			@Override
			public void run() {
				// Any previous mount renderer is released before a new one is created.
				if(giftRender != null) {
					giftRender.release();
					giftRender = null;
				}
				
				giftRender = GiftRenderFactory.create(renderType);
				giftRender.init(getContext(), new GiftListener() {

					@Override
					public void onShowReady() {
						// Each render update reapplies layer ordering so mounts stay at their z
						// position.
						applyZOrderToSurfaces();
					}

					@Override
					public void onShowFailed() {
						if(mountsListener != null) {
							mountsListener.onShowGiftError(null);
						}
					}

					@Override
					public void onShowStart() {
						if(mountsListener != null) {
							mountsListener.onShowStart();
						}
					}

					@Override
					public void onShowSuccessed() {
						if(mountsListener != null) {
							mountsListener.onShowSuccessed();
						}
					}
					
				}, glRenderer, mainHandler, getGiftDestSurfaceInfos());
				
				giftRender.show(jsonPath, 1);
			}
			
		});
		
		return true;
	}
    private IGift3DBaseListener gift3DListenerQuinary;
    private boolean isAttached = false;
    private BitmapBaseSurface titleBitmapSurface = null;

    private Bitmap titleBitmap = null;

    @Override
    public void showMp4Gift(final IGiftInfo giftInfo, final String path, final int count) {
        this.giftInfo = giftInfo;
        final long screenShottime = giftInfo.getScreenShottime();
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // Any running H264 gift is released before a new one is made, so only one exists
                // at a time.
                VideoRenderSurfaceViewPlugin.this.releaseH264Surface();
                VideoRenderSurfaceViewPlugin.this.mp4Surface = new H264VideoBaseSurface(VideoRenderSurfaceViewPlugin.this.getContext(), VideoRenderSurfaceViewPlugin.this.mainHandler);
                int initPlayer = VideoRenderSurfaceViewPlugin.this.mp4Surface.initPlayer(path, count, VideoRenderSurfaceViewPlugin.this.video2SurfaceListener);
                if (initPlayer >= 0) {
                    // The gift must attach to both the on-screen target and the local recording
                    // target. If either attach fails, the surface is released and the show counts
                    // as failed.
                    if (VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.mp4Surface, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), true) != null
                            && VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.mp4Surface, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode displayMode;
                        // Equal width and height count as landscape. Only a strictly taller
                        // surface uses portrait.
                        if (VideoRenderSurfaceViewPlugin.this.surfaceWidth < VideoRenderSurfaceViewPlugin.this.surfaceHeight) {
                            displayMode = BaseRender.DisplayMode.PORTRAIT;
                        }
                        else {
                            displayMode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        // The screen target is sized to the view's surface, while the local target
                        // is sized to the record video, so the two outputs can have different
                        // sizes.
                        VideoRenderSurfaceViewPlugin.this.mp4Surface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.surfaceWidth, VideoRenderSurfaceViewPlugin.this.surfaceHeight);
                        VideoRenderSurfaceViewPlugin.this.mp4Surface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth(), VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight());
                        // Called after both targets are attached so the new gift surface gets its
                        // z-order along with the existing surfaces.
                        VideoRenderSurfaceViewPlugin.this.applyZOrderToSurfaces();
                        // onShowStart is delivered on the main thread, not the render thread.
                        VideoRenderSurfaceViewPlugin.this.mainHandler.post((Runnable)new Runnable() {
                            @Override
                            public void run() {
                                IGiftShowListener listener = VideoRenderSurfaceViewPlugin.this.giftShowListener;
                                if (listener != null) {
                                    listener.onShowStart();
                                }
                            }
                        });
                        // The best-time callback fires screenShottime milliseconds after the show
                        // starts. The value is read from giftInfo on the calling thread, so
                        // giftInfo must not be null.
                        VideoRenderSurfaceViewPlugin.this.mainHandler.postDelayed(VideoRenderSurfaceViewPlugin.this.bestTimeRunnable, screenShottime);
                        return;
                    }
                    // Player setup worked but attaching to a target did not; a negative code makes
                    // the failure path below report an error, not the player's success value.
                    initPlayer = -1;
                }
                // Reached when player setup or either attach fails. The surface is released before
                // the listener gets the negative code.
                VideoRenderSurfaceViewPlugin.this.releaseH264Surface();
                VideoRenderSurfaceViewPlugin.this.video2SurfaceListener.onVideoStateChanged(null, -1, initPlayer);
            }
        });
    }

    @Override
    public void showMusicTitleString(final String s) {
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // The old surface is released before its bitmap is recycled, because the surface
                // was initialised from that bitmap.
                if (VideoRenderSurfaceViewPlugin.this.titleBitmapSurface != null) {
                    VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.titleBitmapSurface);
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface = null;
                    VideoRenderSurfaceViewPlugin.this.filterRender = null;
                }
                if (VideoRenderSurfaceViewPlugin.this.titleBitmap != null) {
                    VideoRenderSurfaceViewPlugin.this.titleBitmap.recycle();
                    VideoRenderSurfaceViewPlugin.this.titleBitmap = null;
                }
                // A margin of 1/50 of the record width on each side, e.g. width 720 gives margin
                // 14 and maxWidth 720 - 28 = 692.
                final int margin = VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth() / 50;
                final int maxWidth = VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth() - margin * 2;
                VideoRenderSurfaceViewPlugin.this.titleBitmap = VideoMakerHelper.createTitleBitmap(s, UserUtilsLite.getNickname(), maxWidth);
                // Integer math with the multiply done first, e.g. height 1280 gives 6400 / 18 =
                // 355.
                final int top = VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight() * 5 / 18;
                // If createTitleBitmap returns null, no title is drawn. The title goes only to the
                // local recording target, never to the screen.
                if (VideoRenderSurfaceViewPlugin.this.titleBitmapSurface == null && VideoRenderSurfaceViewPlugin.this.titleBitmap != null) {
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface = new BitmapBaseSurface();
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface.init(VideoRenderSurfaceViewPlugin.this.titleBitmap, false);
                    // Created together with the title surface and cleared together with it, so
                    // filterRender is non-null only while a title is attached.
                    VideoRenderSurfaceViewPlugin.this.filterRender = new BaseFilterBaseRender(148);
                    VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.titleBitmapSurface, VideoRenderSurfaceViewPlugin.this.filterRender, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true);
                    // Applied after addBaseRender so the filter is already attached to the local
                    // target.
                    VideoRenderSurfaceViewPlugin.this.filterRender.setPercentage(100);
                    VideoRenderSurfaceViewPlugin.this.titleBitmapSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), BaseRender.DisplayMode.FULL, margin, top, VideoRenderSurfaceViewPlugin.this.titleBitmap.getWidth(), VideoRenderSurfaceViewPlugin.this.titleBitmap.getHeight());
                }
            }
        });
    }

    @Override
    public void showOtherLiveScreen(final Rect viewport) {
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                final RenderItemBaseSurface cameraSurface = VideoRenderSurfaceViewPlugin.this.getCameraSurface();
                // With no camera surface, the existing aux render is left unchanged.
                if (cameraSurface == null) {
                    return;
                }
                // Only one camera render on the aux screen is kept; the previous one is released
                // before a new one is added.
                if (VideoRenderSurfaceViewPlugin.this.baseRender != null) {
                    VideoRenderSurfaceViewPlugin.this.baseRender.release();
                    VideoRenderSurfaceViewPlugin.this.baseRender = null;
                }
                VideoRenderSurfaceViewPlugin.this.baseRender = VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(cameraSurface, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.auxScreenTarget), false);
                if (VideoRenderSurfaceViewPlugin.this.baseRender == null) {
                    FaceURenderBaseSurface faceSurface = VideoRenderSurfaceViewPlugin.this.faceRenderSurface;
                    return;
                }
                // CLIP is stored in the field, so it stays the display mode after this call.
                VideoRenderSurfaceViewPlugin.this.displayMode = BaseRender.DisplayMode.CLIP;
                // viewport.width() and height() are right - left and bottom - top, so the rect is
                // used in target pixel coordinates.
                cameraSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.auxScreenTarget), VideoRenderSurfaceViewPlugin.this.displayMode, viewport.left, viewport.top, viewport.width(), viewport.height());
            }
        });
    }

    @Override
    public void showPngGift(final IGiftInfo giftInfo, final String resPathListMp4) {
        this.giftInfo = giftInfo;
        final long screenShottime = giftInfo.getScreenShottime();
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // Drops the request when another show call has replaced giftInfo before this event
                // ran on the render queue, so only the newest gift is drawn.
                if (VideoRenderSurfaceViewPlugin.this.giftInfo != giftInfo) {
                    LogManagerLite.getInstance().d("loadPng success but current giftinfo changed.  " + String.valueOf(giftInfo));
                    return;
                }
                if (VideoRenderSurfaceViewPlugin.this.pngListSurface != null) {
                    LogManagerLite.getInstance().d("loadPng success but current is run png gift, stop it.  " + String.valueOf(giftInfo));
                    VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.pngListSurface);
                    VideoRenderSurfaceViewPlugin.this.pngListSurface = null;
                }
                VideoRenderSurfaceViewPlugin.this.pngListSurface = new PNGListBaseSurface();
                // The PNG list is played once (count 1).
                int init = VideoRenderSurfaceViewPlugin.this.pngListSurface.init(resPathListMp4, 1, VideoRenderSurfaceViewPlugin.this.picturesSurfaceListener);
                if (init >= 0) {
                    if (VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.pngListSurface, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), true) != null
                            && VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.pngListSurface, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode displayMode;
                        if (VideoRenderSurfaceViewPlugin.this.surfaceWidth < VideoRenderSurfaceViewPlugin.this.surfaceHeight) {
                            displayMode = BaseRender.DisplayMode.PORTRAIT;
                        }
                        else {
                            displayMode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        VideoRenderSurfaceViewPlugin.this.pngListSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.surfaceWidth, VideoRenderSurfaceViewPlugin.this.surfaceHeight);
                        VideoRenderSurfaceViewPlugin.this.pngListSurface.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth(), VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight());
                        VideoRenderSurfaceViewPlugin.this.applyZOrderToSurfaces();
                        VideoRenderSurfaceViewPlugin.this.mainHandler.post((Runnable)new Runnable() {
                            @Override
                            public void run() {
                                IGiftShowListener listener = VideoRenderSurfaceViewPlugin.this.giftShowListener;
                                if (listener != null) {
                                    listener.onShowStart();
                                }
                            }
                        });
                        VideoRenderSurfaceViewPlugin.this.mainHandler.postDelayed(VideoRenderSurfaceViewPlugin.this.bestTimeRunnable, screenShottime);
                        return;
                    }
                    init = -1;
                }
                // Failure path: the half-set-up surface is released and the listener gets a null
                // surface with state -1 and the failing code.
                VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.pngListSurface);
                VideoRenderSurfaceViewPlugin.this.pngListSurface = null;
                VideoRenderSurfaceViewPlugin.this.picturesSurfaceListener.onPicturesStateChanged(null, -1, init);
            }
        });
    }

    @Override
    public void showVideoGift(final IGiftInfo giftInfo, final String videoPath, final int playCount) {
        this.giftInfo = giftInfo;
        final long screenShottime = giftInfo.getScreenShottime();
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // Only one video gift surface exists at a time; a new show replaces the running
                // one.
                if (VideoRenderSurfaceViewPlugin.this.videoSurface2 != null) {
                    VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.videoSurface2);
                    VideoRenderSurfaceViewPlugin.this.videoSurface2 = null;
                }
                VideoRenderSurfaceViewPlugin.this.videoSurface2 = new VideoBaseSurface();
                int init = VideoRenderSurfaceViewPlugin.this.videoSurface2.init(videoPath, playCount, VideoRenderSurfaceViewPlugin.this.videoSurfaceListener);
                if (init >= 0) {
                    if (VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.videoSurface2, VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), true) != null
                            && VideoRenderSurfaceViewPlugin.this.glRenderer.addBaseRender(VideoRenderSurfaceViewPlugin.this.videoSurface2, VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode displayMode;
                        if (VideoRenderSurfaceViewPlugin.this.surfaceWidth < VideoRenderSurfaceViewPlugin.this.surfaceHeight) {
                            displayMode = BaseRender.DisplayMode.PORTRAIT;
                        }
                        else {
                            displayMode = BaseRender.DisplayMode.LANDSCAPE;
                        }
                        VideoRenderSurfaceViewPlugin.this.videoSurface2.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getScreenBaseSurface(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface()), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.surfaceWidth, VideoRenderSurfaceViewPlugin.this.surfaceHeight);
                        VideoRenderSurfaceViewPlugin.this.videoSurface2.setViewportOnTarget(VideoRenderSurfaceViewPlugin.this.glRenderer.getLocalBaseSurface(), displayMode, 0, 0, VideoRenderSurfaceViewPlugin.this.getRecordVideoWidth(), VideoRenderSurfaceViewPlugin.this.getRecordVideoHeight());
                        VideoRenderSurfaceViewPlugin.this.applyZOrderToSurfaces();
                        VideoRenderSurfaceViewPlugin.this.mainHandler.post((Runnable)new Runnable() {
                            @Override
                            public void run() {
                                IGiftShowListener listener = VideoRenderSurfaceViewPlugin.this.giftShowListener;
                                if (listener != null) {
                                    listener.onShowStart();
                                }
                            }
                        });
                        VideoRenderSurfaceViewPlugin.this.mainHandler.postDelayed(VideoRenderSurfaceViewPlugin.this.bestTimeRunnable, screenShottime);
                        return;
                    }
                    init = -1;
                }
                // Failure path: the surface is released before the listener is told, so the
                // listener sees videoSurface2 already null.
                VideoRenderSurfaceViewPlugin.this.glRenderer.releaseBaseSurface(VideoRenderSurfaceViewPlugin.this.videoSurface2);
                VideoRenderSurfaceViewPlugin.this.videoSurface2 = null;
                VideoRenderSurfaceViewPlugin.this.videoSurfaceListener.onVideoStateChanged(null, -1, init);
            }
        });
    }

    @Override
    public boolean showVirtual3D(final String s, final boolean b, final boolean b2, final IGift3DBaseListener gift3DListener) {
        if (!MTUtils.isValidString(s) || this.glRenderer == null) {
            // This is the listener stored by an earlier call; the one passed in is not stored on
            // this path.
            if (this.gift3DListener != null) {
                this.gift3DListener.onNotify(4096, -1, "");
            }
            return false;
        }
        this.gift3DListener = gift3DListener;
        // Both flags are stored before the size check so a deferred request keeps them as well.
        this.isReleased = b2;
        // Returns false even though the request is stored; false alone does not mean the url was
        // rejected.
        if (this.surfaceWidth == 0 || this.surfaceHeight == 0) {
            // surface size not known yet: keep the request for later
            this.isStopped = true;
            this.lastUrl = s;
            this.isPrepared = b;
            return false;
        }
        this.isPrepared = b;
        this.isStopped = false;
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                EngineSurfaceTextureBaseSurface engineSurface;
                // b selects the active screen surface; otherwise the layer goes on screenKey's
                // surface.
                if (b) {
                    engineSurface = VideoRenderSurfaceViewPlugin.this.createPositive3DSurfaceTexture(VideoRenderSurfaceViewPlugin.this.getActiveScreenSurface(), b2);
                }
                else {
                    engineSurface = VideoRenderSurfaceViewPlugin.this.createPositive3DSurfaceTexture(VideoRenderSurfaceViewPlugin.this.screenKey, b2);
                }
                if (engineSurface != null) {
                    // An old layer is destroyed through the engine surface it was made on, which
                    // may differ from the one chosen now.
                    if (VideoRenderSurfaceViewPlugin.this.cartoonLayer != null) {
                        VideoRenderSurfaceViewPlugin.this.cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(VideoRenderSurfaceViewPlugin.this.cartoonLayer);
                        VideoRenderSurfaceViewPlugin.this.cartoonLayer = null;
                    }
                    // The listener wrapper reads gift3DListener each time it is called, not when
                    // the layer is made, so a later showVirtual3D call sends this layer's
                    // callbacks to the new listener.
                    VideoRenderSurfaceViewPlugin.this.cartoonLayer = engineSurface.createOgreBaseLayer("LAYER_CARTOON", s, (MTOgreBaseListener)new MTOgreBaseListener() {
                        @Override
                        public int onNotify(final int n, final int n2, final String s) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                                return VideoRenderSurfaceViewPlugin.this.gift3DListener.onNotify(n, n2, s);
                            }
                            return 0;
                        }

                        @Override
                        public String onRequireMessage(final String s, final int n) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                                // The engine passes (message, code) but the gift listener takes
                                // (code, message); the arguments are swapped here on purpose.
                                return VideoRenderSurfaceViewPlugin.this.gift3DListener.onRequireMessage(n, s);
                            }
                            return "";
                        }
                    });
                    if (VideoRenderSurfaceViewPlugin.this.cartoonLayer == null && VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                        VideoRenderSurfaceViewPlugin.this.gift3DListener.onNotify(4096, -1, "");
                    }
                    return;
                }
                if (VideoRenderSurfaceViewPlugin.this.gift3DListener != null) {
                    VideoRenderSurfaceViewPlugin.this.gift3DListener.onNotify(4096, -1, "");
                }
            }
        });
        // True only means the work was queued. A later failure on the render thread is reported as
        // onNotify(4096, -1, "").
        return true;
    }

    @Override
    public boolean showVirtualLive(final String s, final boolean b, final IGift3DBaseListener gift3DListenerQuinary) {
        // No surface-size check here, unlike showVirtual3D; the layer goes onto the live engine
        // surface right away.
        if (!MTUtils.isValidString(s) || this.glRenderer == null) {
            if (this.gift3DListenerQuinary != null) {
                this.gift3DListenerQuinary.onNotify(4096, -1, "");
            }
            return false;
        }
        this.gift3DListenerQuinary = gift3DListenerQuinary;
        this.glRenderer.queueEvent((Runnable)new Runnable() {
            @Override
            public void run() {
                // With no live engine surface, the existing live layer is left and failure is
                // reported.
                final EngineSurfaceTextureBaseSurface engineSurface = VideoRenderSurfaceViewPlugin.this.createCameraGuard3DSurfaceTexture();
                if (engineSurface != null) {
                    if (VideoRenderSurfaceViewPlugin.this.liveCartoonLayer != null) {
                        VideoRenderSurfaceViewPlugin.this.liveCartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(VideoRenderSurfaceViewPlugin.this.liveCartoonLayer);
                        VideoRenderSurfaceViewPlugin.this.liveCartoonLayer = null;
                    }
                    VideoRenderSurfaceViewPlugin.this.liveCartoonLayer = engineSurface.createOgreBaseLayer("LAYER_CARTOON", s, (MTOgreBaseListener)new MTOgreBaseListener() {
                        @Override
                        public int onNotify(final int n, final int n2, final String s) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                                return VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onNotify(n, n2, s);
                            }
                            return 0;
                        }

                        @Override
                        public String onRequireMessage(final String s, final int n) {
                            if (VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                                return VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onRequireMessage(n, s);
                            }
                            return "";
                        }
                    });
                    // createOgreBaseLayer can return null; that is reported the same way as a
                    // missing engine surface.
                    if (VideoRenderSurfaceViewPlugin.this.liveCartoonLayer == null && VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                        VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onNotify(4096, -1, "");
                    }
                    return;
                }
                if (VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary != null) {
                    VideoRenderSurfaceViewPlugin.this.gift3DListenerQuinary.onNotify(4096, -1, "");
                }
            }
        });
        return true;
    }

    // VirtualPk
    private BitmapBaseSurface bottomBitmapSurface;
    private BaseRender bottomBackgroundBaseRender;

    @Override
    public boolean showVirtualPK(final String attchmentJsonConfig, final Bitmap bitmap, final Bitmap virtualPKEffectBg,
                                 final Bitmap virtualPKFrameBg, final Bitmap invadeBitmap, final String actionNameVideoUrl,
                                 final float[] appCoverPos, final float[] appEqiPos, final float appCoverWidthRatio, final float appCoverHeightRatio,
                                 final float[] appCoverPos2, final float[] appEqiPos2, final float appCoverWidthRatio2, final float appCoverHeightRatio2,
                                 final float offsetX, final float offsetY, final float width, final float height, IGift3DBaseListener listener) {
        // The new listener is stored only after this check, so this failure goes to whichever
        // listener an earlier call left in gift3DListener, or to nobody.
        if (!MTUtils.isValidString(attchmentJsonConfig) || glRenderer == null) {
            if(gift3DListener != null){
                gift3DListener.onNotify(4096, -1, "");
            }
            return false;
        }
        gift3DListener = listener;
        // The listener is already replaced here. Only the config string is kept in lastUrl; the
        // bitmaps and positions of this call are not.
        if (surfaceWidth == 0 || surfaceHeight == 0) {
            isStopped = true;
            lastUrl = attchmentJsonConfig;
            return false;
        }

        isStopped = false;
        // Everything inside this Runnable runs later on glRenderer's queue. Returning true only
        // means the work was queued, not that anything was drawn.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Only one framebuffer is kept; the one from an earlier call is released before
                // rebuilding.
                if (framebufferSurface2 != null) {
                    framebufferSurface2.release();
                    framebufferSurface2 = null;
                }

                // 设计尺寸：竖屏 720x1280，横屏 1280x720
                int designWidth = 720;
                int designHeight = 1280;
                boolean isHorizontal = false;

                if (surfaceWidth > surfaceHeight) {
                    // The offsets are fractions of the design size, and y becomes (1 - offsetY -
                    // height) * 720. For example, offsetY 0.2 and height 0.3 give 360, offsetX 0.1
                    // gives 128, and width 0.5 gives defaultHeight 640.
                    VideoRenderSurfaceViewPlugin.this.offsetX = (int) (offsetX * 1280);
                    VideoRenderSurfaceViewPlugin.this.offsetY = (int) ((1 - offsetY) * 720 - 720 * height);
                    defaultHeight = (int) (1280 * width);
                    isHorizontal = true;
                    designWidth = 1280;
                    designHeight = 720;
                } else {
                    // In portrait offsetX is taken as pixels without scaling, while offsetY is
                    // still scaled by 1280. defaultHeight is the full 720 design width.
                    VideoRenderSurfaceViewPlugin.this.offsetX = (int) (offsetX);
                    VideoRenderSurfaceViewPlugin.this.offsetY = (int) ((1 - offsetY) * 1280 - 1280 * height);
                    defaultHeight = 720;
                }
                BaseRender.DisplayMode mode = BaseRender.DisplayMode.FULL;
                int dstWidth = surfaceWidth;
                int dstHeigh = surfaceHeight;
                float dstRatio = ((float) surfaceHeight) / surfaceWidth;
                float designRatio = ((float) designHeight) / designWidth;
                int dstX;
                int dstY;
                BaseRender.DisplayMode displayMode;
                // The surface is taller than the design ratio. In portrait the design is
                // letterboxed: on 1080x2400, dstHeigh = 1080*1280/720 = 1920 and dstY =
                // (2400-1920)/2 = 240.
                if (dstRatio > designRatio) {
                    if (isHorizontal) {
                        dstWidth = (int) (surfaceHeight * designWidth / (float) designHeight);
                        dstX = (surfaceWidth - dstWidth) / 2;
                        dstY = 0;
                    } else {
                        dstHeigh = (int) (surfaceWidth * designHeight / (float) designWidth);
                        dstY = (surfaceHeight - dstHeigh) / 2;
                        dstX = 0;
                    }
                    displayMode = mode;
                } else {
                    // A wider surface fills it with CLIP, and an equal ratio uses FULL, both at
                    // 0,0.
                    if (dstRatio < designRatio) {
                        displayMode = BaseRender.DisplayMode.CLIP;
                    } else {
                        displayMode = mode;
                    }
                    dstX = 0;
                    dstY = 0;
                }

                // The framebuffer has the design size, so every later offset and size (41, 124,
                // 520, 84...) is in design pixels, not screen pixels.
                framebufferSurface2 = new FramebufferBaseSurface();
                framebufferSurface2.init(null, designWidth, designHeight);
                framebufferSurface2.setBackgroundColor(0, 0, 0, 0);
                framebufferSurface2.setMirroredOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), liveMirror);
                framebufferSurface2.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);
                glRenderer.addBaseRender(framebufferSurface2, glRenderer.getScreenBaseSurface(getActiveScreenSurface()), true);
                glRenderer.addBaseRender(framebufferSurface2, glRenderer.getLocalBaseSurface(), true);
                framebufferSurface2.setViewportOnTarget(glRenderer.getScreenBaseSurface(getActiveScreenSurface()), displayMode, dstX, dstY, dstWidth, dstHeigh);
                // The local surface has the recording size, so the screen viewport is scaled into
                // it. Surface 1080x2400 and record 720x1280 give ratios 1.5 and 1.875, so dstY 240
                // becomes 128 and height 1920 becomes 1024.
                float widthRatio = surfaceWidth / (float) getRecordVideoWidth();
                float heightRatio = surfaceHeight / (float) getRecordVideoHeight();
                framebufferSurface2.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode,
                        (int) (dstX / widthRatio), (int) (dstY / heightRatio),
                        (int) (dstWidth / widthRatio), (int) (dstHeigh / heightRatio));
                applyZOrderToSurfaces();

                // 打开新的连麦底图
                if(bitmap != null){
                    // Each surface below is raised to the top of framebufferSurface2 right after
                    // it is added. The order of these blocks is therefore the stacking order:
                    // bottom bitmap, 3D surface, frame, backgrounds, effect, invade bitmap, video.
                    bottomBitmapSurface = new BitmapBaseSurface();
                    bottomBitmapSurface.init(bitmap, true);
                    // This keeps the bitmap's aspect at width defaultHeight, with integer
                    // division: 720x960 at 720 gives 960.
                    previewHeight = bitmap.getHeight() * defaultHeight / bitmap.getWidth();
                    glRenderer.addBaseRender(bottomBitmapSurface, framebufferSurface2, true);
                    bottomBitmapSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                            VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY, defaultHeight, previewHeight);
                    bottomBitmapSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                }

                // 连麦形象
                EngineSurfaceTextureBaseSurface engineSurface = createPositive3DSurface(framebufferSurface2);
                if (engineSurface != null) {
                    engineSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);

                    // Only one cartoon layer is kept, and it is destroyed through the engine
                    // surface that owns it.
                    if (cartoonLayer != null) {
                        cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                        cartoonLayer = null;
                    }

                    // The callbacks read gift3DListener when they fire, so a later showVirtualPK
                    // with a new listener redirects them. onRequireMessage swaps the argument
                    // order (key, type to type, key). With no listener they return 0 and "".
                    cartoonLayer = engineSurface.createOgreBaseLayer("LAYER_CARTOON",
                            attchmentJsonConfig, new MTOgreBaseListener() {
                                @Override
                                public int onNotify(int msg, int status, String data) {
                                    int ret = 0;
                                    if(null != gift3DListener){
                                        ret = gift3DListener.onNotify(msg, status, data);
                                    }
                                    return ret;
                                }

                                @Override
                                public String onRequireMessage(String key, int related_type) {
                                    String ret = "";
                                    if(null != gift3DListener){
                                        ret = gift3DListener.onRequireMessage(related_type, key);
                                    }
                                    return ret;
                                }
                            });

                    // The same 4096, -1 notice as the early exit is sent when the layer or the
                    // engine surface cannot be created.
                    if ((cartoonLayer == null) && (gift3DListener != null)) {
                        gift3DListener.onNotify(4096, -1, "");
                    }
                } else {
                    if (gift3DListener != null) {
                        gift3DListener.onNotify(4096, -1, "");
                    }
                }

                bitmapSurfaceFrame = new BitmapBaseSurface();
                bitmapSurfaceFrame.init(virtualPKFrameBg, true);
                glRenderer.addBaseRender(bitmapSurfaceFrame, framebufferSurface2, true);
                // A strip 42 high and defaultHeight wide, starting 41 below offsetY, so it reaches
                // one pixel past offsetY.
                bitmapSurfaceFrame.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                        VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 41, defaultHeight, 42);
                bitmapSurfaceFrame.setZOrderAtTheTopOfTarget(framebufferSurface2);

                // These renders are created only while their field is null, so they are built once
                // with the first call's positions and kept afterwards. updateVirtualPKBackgrounds
                // below receives this call's positions.
                if (firstBaseRender == null) {
                    backgroundRender = new BackgroundBaseRender(appCoverPos);
                    firstBaseRender = glRenderer.addBaseRender(backgroundRender, framebufferSurface2, true);
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRender);
                }
                if (renderSecondary == null) {
                    backgroundRenderBottom = new BackgroundBaseRender(appEqiPos);
                    renderSecondary = glRenderer.addBaseRender(backgroundRenderBottom, framebufferSurface2, true);
                }
                // These are raised again on every call, so backgroundRenderBottom ends above
                // backgroundRender.
                if(backgroundRender != null) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRender);
                }
                if(backgroundRenderBottom != null) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderBottom);
                }
                if (renderTertiary == null) {
                    backgroundRenderRight = new BackgroundBaseRender(appCoverPos2);

                    renderTertiary = glRenderer.addBaseRender(backgroundRenderRight, framebufferSurface2, true);
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderRight);

                }
                if(bottomBackgroundBaseRender == null) {
                    backgroundRenderCenter = new BackgroundBaseRender(appEqiPos2);
                    bottomBackgroundBaseRender = glRenderer.addBaseRender(backgroundRenderCenter, framebufferSurface2, true);
                }
                if(null != backgroundRenderRight) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderRight);
                }
                if(null != backgroundRenderCenter) {
                    framebufferSurface2.setSourceRenderZOrderAtTheTop(backgroundRenderCenter);
                }

                updateBackgroundBars(appCoverPos, appEqiPos,appCoverWidthRatio,appCoverHeightRatio, appCoverPos2,
                        appEqiPos2,appCoverWidthRatio2,appCoverHeightRatio2);

                bitmapSurfaceEffect = new BitmapBaseSurface();
                bitmapSurfaceEffect.init(virtualPKEffectBg, true);
                glRenderer.addBaseRender(bitmapSurfaceEffect, framebufferSurface2, true);
                // A 520x100 effect, centred in the defaultHeight width. In portrait x =
                // (720-520)/2 + offsetX = 100 + offsetX.
                bitmapSurfaceEffect.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                        (defaultHeight - 520) / 2 + VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 46, 520, 100);
                bitmapSurfaceEffect.setZOrderAtTheTopOfTarget(framebufferSurface2);

                if(null != invadeBitmap) {
                    invadeBitmapSurface = new BitmapBaseSurface();
                    invadeBitmapSurface.init(invadeBitmap, true);
                    glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface2, true);
                    invadeBitmapSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT,
                            VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 124, designWidth, 84);
                    invadeBitmapSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                    // It stays hidden until the action-name video shows its first frame. Without
                    // actionNameVideoUrl it never becomes visible.
                    invadeBitmapSurface.setVisibleOnTarget(framebufferSurface2, false);
                }

                if(!TextUtils.isEmpty(actionNameVideoUrl)) {
                    videoSurface = new VideoBaseSurface();
                    videoSurface.init(actionNameVideoUrl, 1, new VideoBaseSurface.VideoBaseSurfaceListener() {
                        @Override
                        public void onVideoStateChanged(VideoBaseSurface videoBaseSurface, int state, int errorCode) {
                            // Any state change releases the surface; the state values are not
                            // checked.
                            glRenderer.releaseBaseSurface(videoBaseSurface);
                        }

                        @Override
                        public void onFirstFrame() {
                            if(invadeBitmapSurface != null) {
                                invadeBitmapSurface.setVisibleOnTarget(framebufferSurface2, true);
                            }
                        }
                    });
                    glRenderer.addBaseRender(videoSurface, framebufferSurface2,true);
                    videoSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.CLIP,
                            VideoRenderSurfaceViewPlugin.this.offsetX, VideoRenderSurfaceViewPlugin.this.offsetY - 124, designWidth, 84);
                    videoSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                }
            }
        });

        return true;
    }

    @Override
    public void showVirtualPKActionName(final int dir, final int offsetX, final int offsetY, final String actionNameVideo) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // This does nothing until showVirtualPK has built the framebuffer.
                if (framebufferSurface2 != null) {
                    // Each call replaces the field with a new surface. The earlier one is not
                    // released here, only by its own state callback.
                    actionNameVideoSurface = new VideoBaseSurface();
                    actionNameVideoSurface.init(actionNameVideo, 1, new VideoBaseSurface.VideoBaseSurfaceListener() {
                        @Override
                        public void onVideoStateChanged(VideoBaseSurface videoBaseSurface, int state, int errorCode) {
                            glRenderer.releaseBaseSurface(videoBaseSurface);
                        }

                        @Override
                        public void onFirstFrame() {
                        }
                    });
                    int x = VideoRenderSurfaceViewPlugin.this.offsetX + offsetX;
                    // This puts the bottom of the video at this.offsetY + 421 + offsetY.
                    int y = VideoRenderSurfaceViewPlugin.this.offsetY + 421 - actionNameVideoSurface.getSurfaceHeight() + offsetY;
                    if (dir == 0) {
                        // With dir 0 the video is right-aligned in the defaultHeight width and
                        // offsetX counts from that edge. For example, 720 - 200 - 20 = 500 when
                        // this.offsetX is 0.
                        x = VideoRenderSurfaceViewPlugin.this.offsetX + defaultHeight - actionNameVideoSurface.getSurfaceWidth() - offsetX;
                    }

                    glRenderer.addBaseRender(actionNameVideoSurface, framebufferSurface2, true);
                    actionNameVideoSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FULL,
                            x, y, actionNameVideoSurface.getSurfaceWidth(), actionNameVideoSurface.getSurfaceHeight());
                    actionNameVideoSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                    actionNameVideoSurface.setVisibleOnTarget(framebufferSurface2, true);
                }
            }
        });
    }
    private final static int MAX_RENDER_ITEMS_NUM = 10;

    private BitmapBaseSurface bitmapSurfaceU = null;
    private BitmapBaseSurface bitmapSurfaceV = null;
    private Bitmap bitmapCacheY = null;
    private Bitmap bitmapCacheZ = null;

    @Override
    public boolean snapScreen(final IScreenshotListener screenshotListener) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Zero means the surface size is not known yet. In that case no capture is made
                // and the listener is never called.
                if (surfaceWidth == 0 || surfaceHeight == 0) {
                    return;
                }

                // the shorter side is scaled to 720, keeping the surface aspect ratio
                int imgWidth = 720;
                int imgHeight = 720;
                // Worked example: a 1080x1920 portrait surface gives 720x1280, and a 1920x1080
                // landscape one gives 1280x720. Multiplying before dividing keeps integer
                // precision, and the result truncates, so 1080x2340 gives 720x1560.
                if (surfaceWidth > surfaceHeight) {
                    imgWidth = surfaceWidth * imgHeight / surfaceHeight;
                } else {
                    imgHeight = surfaceHeight * imgWidth / surfaceWidth;
                }

                int ret = glRenderer.getScreenshot(screenKey, 0, imgWidth, imgHeight, new BaseGLRenderer.CaptureListener() {
                    @Override
                    public boolean onCaptured(Bitmap bitmap) {
                        if (screenshotListener != null) {
                            screenshotListener.onScreenshot(bitmap);
                        }
                        return false;
                    }

                    @Override
                    public void onError(int i) {
                        if (screenshotListener != null) {
                            screenshotListener.onScreenshot(null);
                        }
                    }
                });
                // A non-zero return means the capture did not start, so the listener still gets
                // exactly one call, with null. onError also reports failure as null.
                if (ret != 0 && screenshotListener != null) {
                    screenshotListener.onScreenshot(null);
                }
            }
        });
        return true;
    }


    @Override
    public boolean snapVirtual3D(final IScreenshotListener screenshotListener) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surfaceWidth == 0 || surfaceHeight == 0) {
                    return;
                }
                // The output size is fixed by orientation alone, 720x1280 or 1280x720, not scaled
                // from the surface. The listener hears only of successful captures, so a zero size
                // or an error produces no callback.
                int imgWidthh = 720;
                int imgHeightt = 1280;
                if (surfaceWidth > surfaceHeight) {
                    imgWidthh = 1280;
                    imgHeightt = 720;
                }
                glRenderer.captureSourceBaseSurface(engineSurface, 0, imgWidthh, imgHeightt, new BaseGLRenderer.CaptureListener() {
                    @Override
                    public boolean onCaptured(Bitmap bitmap) {
                        screenshotListener.onScreenshot(bitmap);
                        return false;
                    }

                    @Override
                    public void onError(int i) {
                    }
                });
            }
        });

        return true;
    }

    /**
     * Only a cartoon layer of type MTOgreCartoonLayer produces a thumbnail. The call returns true
     * whether or not anything was queued.
     */
    @Override
    public boolean snapVirtualOgre(String ogreId) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).thumbnail(ogreId);
                        }

                    }
                }
            });
        }
        return true;
    }

    @Override
    public void startLive(final IVideoRecordListener recordListener, final int width, final int height) {

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.openLiveEncode(new VideoRecordAdapter(recordListener), getLiveVideoWidth(), getLiveVideoHeight(), width, 15, 1, height);
            }
        });
        // This is set on the caller thread right away, before the queued encoder open has run on
        // the GL thread.
        encodeActive = true;
    }


    @Override
    public void startRecordAudio() {
        // The mixer is sized by renderItems.size(), which counts null slots too. It is built
        // before any item starts recording audio.
        synchronized (AudioMixer.lock) {
            audioMixer = new AudioMixer();
            audioMixer.startMixer(renderItems.size(), recorderListener);
        }

        if (renderItems != null) {
            for (IVideoRenderItem tempItem : renderItems) {
                if (tempItem != null) {
                    tempItem.startRecordAudio();
                }
            }
        }
    }

    @Override
    public void startRecordVideo(final int bitrate, final int iframe, final int bframe, final int encodermode, final int outptserver) {
        // The size is read on the caller thread, so the encoder uses the size in effect at the
        // moment of the call, not at the moment the GL task runs.
        final int temp_width = getRecordVideoWidth();
        final int temp_height = getRecordVideoHeight();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                int ret = glRenderer.openLocalEncode(true, recordAdapter, temp_width, temp_height, bitrate, iframe, bframe, outptserver);
                if (ret < 0 && recordAdapter != null) {
                    recordAdapter.onErr(ret);
                }
                // The background is stretched to the full record size even when opening the
                // encoder returned an error.
                if (backgroundRender3 != null) {
                    backgroundRender3.setViewport(BaseRender.DisplayMode.FULL, 0, 0, temp_width, temp_height);
                }
            }
        });

    }


    @Override
    public void stopCamera() {
        // The camera and aux filter state is reset only when at least one non-null item exists. An
        // empty list leaves it untouched.
        for (IVideoRenderItem tempItem : renderItems) {
            if (tempItem != null) {
                tempItem.stopCamera();
                cameraState = 0;
                auxFilterPath = "";
                auxFilterType = 0;
                currentAuxImagePath = "";
            }
        }
    }


    @Override
    public void stopCurrentMp4Gift() {
        // Drop any pending best-time callback first so it cannot fire for a gift that is being
        // stopped.
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Success is posted to the main thread only when a surface was actually released.
                // A second stop call finds the field null and stays silent.
                if (mp4Surface != null) {
                    releaseH264Surface();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stopCurrentPngGift() {
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngListSurface != null) {
                    glRenderer.releaseBaseSurface(pngListSurface);
                    pngListSurface = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void stopCurrentVideoGift() {
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (videoSurface2 != null) {
                    glRenderer.releaseBaseSurface(videoSurface2);
                    videoSurface2 = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stopGiftBuff3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (buffLayer != null) {
                        buffLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(buffLayer);
                        buffLayer = null;
                        if (d) {
                            if (buffListener != null) {
                                // When d is set, the listener is told of the stop with this code
                                // before the layer reference is dropped.
                                buffListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    // This runs on every call, even when no buff layer was active.
                    releaseEngineSurface4IfEmpty();
                }
            });
        }
        // This is cleared on the caller thread, which can be before the queued task above runs.
        buffListener = null;
    }

    @Override
    public void stopGiftEffect3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (giftEffectLayer != null) {
                        giftEffectLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftEffectLayer);
                        giftEffectLayer = null;
                        if (d) {
                            if (effectListener != null) {
                                effectListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    releaseEngineSurfaceIfEmpty();
                }
            });
        }
    }

    @Override
    public void stopGuardGiftEffect3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (guardGiftLayer != null) {
                        guardGiftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(guardGiftLayer);
                        guardGiftLayer = null;
                        if (d) {
                            if (gift3DListenerMain != null) {
                                gift3DListenerMain.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    releaseAuxSurfaceTextureIfEmpty();
                }
            });
        }
    }

    @Override
    public void stopLive(final int streamType) {
        enableAudioVolumeIndication(false, null);
        if (renderItems != null) {
            // The index advances for null slots too, so it always matches the item's position in
            // the list.
            int index = 0;
            for (IVideoRenderItem tempItem : renderItems) {
                if (tempItem != null) {
                    stopRenderItem(streamType, index, tempItem, false, false);
                }
                index++;
            }
        }

        // Orientation, display mode and the width counters go back to their idle values once every
        // item has left live mode.
        isLandscape = false;
        displayMode = BaseRender.DisplayMode.CLIP;
        lastWidth = 0;
        countA = 0;
    }

    @Override
    public void stopMounts() {
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (giftRender != null) {
                    giftRender.release();
                    giftRender = null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyGiftSuccess();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void stopRecordAAC() {
        // The items stop their AAC recording before the shared mixer is released.
        if (renderItems != null) {
            for (IVideoRenderItem tempItem : renderItems) {
                if (tempItem != null) {
                    tempItem.stopRecordAAC();
                }
            }
        }
        if (audioMixer != null) {
            audioMixer.releaseMixer();
        }
    }

    @Override
    public void stopRecordVideo(final boolean isFullVideo) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A full video asks the encoder to close, and a negative result is reported.
                // Otherwise the encoder is closed directly with no error check.
                if (isFullVideo) {
                    int ret = glRenderer.requestCloseLocalEncode();
                    if (ret < 0 && recordAdapter != null) {
                        recordAdapter.onErr(ret);
                    }
                } else {
                    glRenderer.closeLocalEncode();
                }

                if (bitmapSurfaceU != null) {
                    glRenderer.releaseBaseSurface(bitmapSurfaceU);
                    bitmapSurfaceU = null;
                }
                if (bitmapSurfaceV != null) {
                    glRenderer.releaseBaseSurface(bitmapSurfaceV);
                    bitmapSurfaceV = null;
                    // filterRender is dropped together with bitmapSurfaceV.
                    filterRender = null;
                }
                // The cached bitmaps are recycled on the GL thread after the surfaces are
                // released, so this task must be the last user of them.
                if (bitmapCacheY != null) {
                    bitmapCacheY.recycle();
                    bitmapCacheY = null;
                }
                if (bitmapCacheZ != null) {
                    bitmapCacheZ.recycle();
                    bitmapCacheZ = null;
                }
            }
        });
    }

    @Override
    public void stopVirtual3D(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                        cartoonLayer = null;
                        if (d) {
                            if (gift3DListener != null) {
                                gift3DListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    releaseEngineSurfaceIfEmpty();

                }
            });
        }

        buffListener = null;
    }

    @Override
    public void stopVirtualLive(final boolean d) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (liveCartoonLayer != null) {
                        // The layer is destroyed through the engine surface it belongs to, and the
                        // reference is then cleared so that a repeated stop does nothing.
                        liveCartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(liveCartoonLayer);
                        liveCartoonLayer = null;
                        if (d) {
                            if (gift3DListenerQuinary != null) {
                                gift3DListenerQuinary.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    releaseEngineSurface5IfEmpty();
                }
            });
        }
    }
    private int stateValue = 0;

    private BitmapBaseSurface virtualPKBitmapSurface;

    @Override
    public void stopVirtualPK(boolean canceled) {
        if (glRenderer != null) {
            // All GL objects are released inside a task queued on the renderer thread.
            // buffListener is cleared on the calling thread without waiting for that task to run.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if(framebufferSurface2 != null) {
                        glRenderer.releaseBaseSurface(framebufferSurface2);
                        framebufferSurface2 = null;
                    }
                    if (cartoonLayer != null) {
                        cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                        cartoonLayer = null;
                        // The listener hears about the cancel only when a cartoon layer existed
                        // and canceled is true.
                        if(canceled) {
                            if (gift3DListener != null) {
                                gift3DListener.onNotify(-66666, -1, "");
                            }
                        }
                    }
                    if (virtualPKBitmapSurface != null) {
                        virtualPKBitmapSurface.release();
                        virtualPKBitmapSurface = null;
                    }
                    if (bitmapSurfaceFrame != null) {
                        bitmapSurfaceFrame.release();
                        bitmapSurfaceFrame = null;
                    }
                    if (bitmapSurfaceEffect != null) {
                        bitmapSurfaceEffect.release();
                        bitmapSurfaceEffect = null;
                    }
                    if (invadeBitmapSurface != null) {
                        invadeBitmapSurface.release();
                        invadeBitmapSurface = null;
                    }
                    if (videoSurface != null) {
                        videoSurface.release();
                        videoSurface = null;
                    }
                    if (backgroundRender != null) {
                        backgroundRender.release();
                        backgroundRender = null;
                    }
                    if (firstBaseRender != null) {
                        firstBaseRender.release();
                        firstBaseRender = null;
                    }
                    if (backgroundRenderBottom != null) {
                        backgroundRenderBottom.release();
                        backgroundRenderBottom = null;
                    }
                    if (renderSecondary != null) {
                        renderSecondary.release();
                        renderSecondary = null;
                    }
                    if (backgroundRenderRight != null) {
                        backgroundRenderRight.release();
                        backgroundRenderRight = null;
                    }
                    if (renderTertiary != null) {
                        renderTertiary.release();
                        renderTertiary = null;
                    }
                    if (backgroundRenderCenter != null) {
                        backgroundRenderCenter.release();
                        backgroundRenderCenter = null;
                    }
                    if (bottomBackgroundBaseRender != null) {
                        bottomBackgroundBaseRender.release();
                        bottomBackgroundBaseRender = null;
                    }
                    // The left render is dropped together with its overlay surface and has no
                    // release call of its own. Because updateDropBloodBitmap needs both to be
                    // non-null, it stops drawing the left overlay after this.
                    if (bitmapSurfaceOverlay != null) {
                        bitmapSurfaceOverlay.release();
                        bitmapSurfaceOverlay = null;
                        dropBloodLeftRender = null;
                    }

                    if (bitmapSurfaceSticker != null) {
                        bitmapSurfaceSticker.release();
                        bitmapSurfaceSticker = null;
                        dropBloodRightRender = null;
                    }

                    if (actionNameVideoSurface != null) {
                        actionNameVideoSurface.release();
                        actionNameVideoSurface = null;
                    }
                    // This runs last, on the renderer thread, after every surface and render above
                    // has been released.
                    releaseEngineSurfaceIfEmpty();

                }
            });
        }
        buffListener = null;
    }

    @Override
    public void switchCamera() {
        IBaseCameraControl cameraControl = getCameraControl();
        if(cameraControl != null){
            // The device camera switches on the calling thread. The matching render item switches
            // later on the renderer thread.
            cameraControl.switchCamera();
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {

                    int cameraIndex = findCameraItemIndex();
                    if (cameraIndex > 0) {
                        RenderItemBaseSurface cameraItem = renderItemSurfaces.get(cameraIndex);
                        if(cameraItem != null) {
                            cameraItem.switchCamera();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void turnOffFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        if(cameraControl != null){
            cameraControl.turnOffFlash();
        }

    }

    @Override
    public void turnOnFlash() {
        IBaseCameraControl cameraControl = getCameraControl();
        if(cameraControl != null){
            cameraControl.turnOnFlash();
        }
    }


    @Override
    public void updataVirtualLiveImage(boolean show, boolean isLand) {
        // The listener is read once into a local, so a concurrent change cannot swap it between
        // the null check and the call.
        IVideoRenderListener listener = renderListener;
        if(listener != null){
            listener.onShowVirtualLive(show, isLand);
        }
    }

    public boolean updateComposeNode(String configDict, String path, float intensity) {
        // Only a return of 0 counts as success. Any other code becomes false.
        int ret = renderManager.updateComposerNodes(configDict,path, intensity);
        if (ret != 0) {
            return false;
        }
        return  true;
    }

    @Override
    public void updateDropBloodBitmap(final float ratio1, final float ratio2) {

        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                        if (bitmapSurfaceOverlay != null && dropBloodLeftRender != null) {
                            // The drop grows as the ratio falls. With bloodDropDistance 20 and
                            // ratio1 0.25 the overlay moves (int)(20 * 0.75) = 15 px down, and its
                            // alpha is 0.25. At ratio 0 it is invisible and dropped the full 20
                            // px.
                            int leftBloodDrop = (int) ((float) bloodDropDistance * (1f - ratio1));
                            // This centres the left overlay bloodOffsetX left of the middle of a
                            // defaultHeight-wide area. With offsetX 0, defaultHeight 720 and a
                            // width of 80, x = 360 - 120 - 40 = 200.
                            int x = offsetX + defaultHeight / 2 - bloodOffsetX - dropBloodLeftWidth / 2;
                            int y = offsetY + bloodOffsetY;
                            dropBloodLeftRender.setAlpha(ratio1);
                            bitmapSurfaceOverlay.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, x, y + leftBloodDrop, dropBloodLeftWidth, bloodHeight);
                        }
                        if (bitmapSurfaceSticker != null && dropBloodRightRender != null) {
                            int rightBloodDrop = (int) ((float) bloodDropDistance * (1f - ratio2));
                            // This mirrors the left position to the right of the middle. With the
                            // same numbers, x = 360 + 120 - 40 = 440.
                            int x = offsetX + defaultHeight / 2 + bloodOffsetX - dropBloodRightWidth / 2;
                            int y = offsetY + bloodOffsetY;
                            dropBloodRightRender.setAlpha(ratio2);
                            bitmapSurfaceSticker.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, x, y + rightBloodDrop, dropBloodRightWidth, bloodHeight);
                        }
                }
            });
        }
    }
    private int bloodDropDistance = 20;


    @Override
    public void updateGameBitmap(final List<BitmapBean> list, final int width, final int height) {
        // A null or empty list returns before anything is queued, so it neither creates the
        // framebuffer nor releases existing square renders.
        if (list == null ||list.isEmpty()) {
            return;
        }
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The framebuffer is built only once, on the first non-empty update. Later
                    // calls reuse it, so its viewports keep the camera layout seen at that moment.
                    if (framebufferSurface == null) {
                        framebufferSurface = new FramebufferBaseSurface();
                        BaseRender.DisplayMode mode = BaseRender.DisplayMode.CLIP;
                        int vx = 0;
                        int vy = 0;
                        int viewWidth = surfaceWidth;
                        int viewHeight = surfaceHeight;
                        if(renderItemSurfaces != null) {
                            int count = renderItemSurfaces.size();
                            LivingLog.log("VideoRenderSurface", "showFaceUEffect size=" + count);
                            // The first camera item in key order sets the viewport. With no camera
                            // item the framebuffer covers the whole surface.
                            for (int i = 0; i < count; i++) {
                                RenderItemBaseSurface item = renderItemSurfaces.valueAt(i);
                                if (isCameraSurface(item)) {
                                    vx = item.getViewScreenX();
                                    vy = item.getViewScreenY();
                                    viewWidth = item.getViewScreenWidth();
                                    viewHeight = item.getViewScreenHeight();
                                    LivingLog.log("VideoRenderSurface", "showFaceUEffect index=" + i +
                                            " pos=" + renderItemSurfaces.keyAt(i) + " "
                                            + item.toString());
                                    break;
                                }
                            }
                        }

                        float ww = surfaceWidth;
                        float hh = surfaceHeight;
                        // gw and gh scale record-size coordinates to screen coordinates, and
                        // dividing by them maps the camera rect onto the local surface. With a
                        // 1080-wide surface and a 720-wide record video, gw is 1.5 and a screen x
                        // of 300 becomes 200.
                        float gw = ww/getRecordVideoWidth();
                        float gh = hh/getRecordVideoHeight();

                        // The framebuffer is sized in the caller's width and height, the same
                        // units as the bean positions and sizes.
                        framebufferSurface.init(null, width * 1, height * 1);
                        framebufferSurface.setBackgroundColor(0, 0, 0, 0);
                        // Mirroring is applied only to the live and local targets. The on-screen
                        // copy is not mirrored here.
                        framebufferSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), liveMirror);
                        framebufferSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), liveMirror);

                        //screen
                        glRenderer.addBaseRender(framebufferSurface, glRenderer.getScreenBaseSurface(screenKey), true);
                        framebufferSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey), mode, vx, vy, viewWidth, viewHeight);

                        //local main surface
                        glRenderer.addBaseRender(framebufferSurface, glRenderer.getLocalBaseSurface(), true);
                        framebufferSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), mode, (int)(vx/gw), (int)(vy/gh), (int)(viewWidth/gw), (int)(viewHeight/gh));

                        //live surface
                        glRenderer.addBaseRender(framebufferSurface, glRenderer.getLiveBaseSurface(), true);
                        // On the live target the framebuffer fills the whole live frame instead of
                        // the camera rect.
                        framebufferSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), mode,
                                0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                    }
                    // Every square render added by an earlier call is released before the new list
                    // is applied, even if the same bean comes back.
                    if(squareTexturesMap != null){
                        for (Map.Entry<String, SquareTexturesBaseRender> entry : squareTexturesMap.entrySet()) {
                            if (entry.getValue() != null) {
                                entry.getValue().release();
                            }
                        }
                    }
                    for (BitmapBean bean : list) {
                        if (bean == null || TextUtils.isEmpty(bean.url)) {
                            continue;
                        }
                        // Bitmap surfaces are cached by url and reused across calls, so each file
                        // is decoded once. Square renders are keyed by id + url concatenated, so
                        // one image used under two ids gets two renders.
                        BitmapBaseSurface surface = bitmapCache.get(bean.url);
                        SquareTexturesBaseRender squareTextureBaseRender = squareTexturesMap.get(bean.id + bean.url);
                        if (surface == null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(bean.url);
                            // A failed decode returns from the whole queued task, so the remaining
                            // beans are skipped and applyZOrderToSurfaces is not called for this
                            // update.
                            if (bitmap == null) {
                                return;
                            }
                            surface = new BitmapBaseSurface();
                            surface.init(bitmap, true);
                            bitmapCache.put(bean.url, surface);
                        }
                        if (framebufferSurface != null) {
                            squareTextureBaseRender = (SquareTexturesBaseRender) glRenderer.addBaseRender(surface, framebufferSurface, true);
                        }
                        squareTexturesMap.put(bean.id + bean.url, squareTextureBaseRender);
                        // While surfaceWidth is still 0 the render stays added and stored in the
                        // map, but its anchor, size and rotation are not set.
                        if (squareTextureBaseRender != null && surfaceWidth > 0) {
                            // The anchor y is measured from the opposite edge of the framebuffer.
                            // For example, with height 720 and bean.y 100 the anchor y is 620.
                            squareTextureBaseRender.setAnchorOnTarget(bean.x * 1, (height - bean.y) * 1);
                            squareTextureBaseRender.setSizeOnTarget(bean.width, bean.height);
                            squareTextureBaseRender.setRotateOnTarget(bean.rotate);
                        }
                    }
                    applyZOrderToSurfaces();
                }
            });
        }
    }

    @Override
    public void updateHaemal(final float[] startPoint, final float[] endPoint, final float startScale, final float endScale, final float[] startColor, final float[] endColor, final float startAlpha, final float endAlpha) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    updateBackgroundBars(startPoint, endPoint, startScale, endScale, startColor, endColor, startAlpha, endAlpha);
                }
            });
        }
    }

    public boolean updateIntensity(int index, float intensity) {
        return renderManager.updateIntensity(index,intensity);
    }

    @Override
    public void updateInvadeBitmap(final Bitmap bitmap) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The previous invade surface is always released first, so at most one exists.
                    // When framebufferSurface2 is null, the old one is still removed and nothing
                    // replaces it.
                    if (invadeBitmapSurface != null) {
                        invadeBitmapSurface.release();
                        invadeBitmapSurface = null;
                    }
                    if (framebufferSurface2 != null) {
                        //新建图片
                        invadeBitmapSurface = new BitmapBaseSurface();
                        invadeBitmapSurface.init(bitmap, true);
                        glRenderer.addBaseRender(invadeBitmapSurface, framebufferSurface2, true);
                        // This is a fixed 720 x 84 band placed 124 px above offsetY. With offsetY
                        // 0 its y is -124.
                        invadeBitmapSurface.setViewportOnTarget(framebufferSurface2, BaseRender.DisplayMode.FIT, offsetX, offsetY - 124, 720, 84);
                        invadeBitmapSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                        invadeBitmapSurface.setVisibleOnTarget(framebufferSurface2, true);
                        // Raising the video surface after the invade bitmap keeps the video above
                        // it. Swapping these two steps would cover the video.
                        if (videoSurface != null) {
                            videoSurface.setZOrderAtTheTopOfTarget(framebufferSurface2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DCommand(final String cmd, final int param1, final String param2) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Commands are dropped when there is no cartoon layer or when the layer is not
                    // an MTOgreCartoonLayer.
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).command(cmd, param1, param2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DCommandSet(final String cmd, final int param1, final List<String> param2) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).commandSet(cmd, param1, param2);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DViewPort(final float x, final float y, final float width, final float height) {
        BaseGLRenderer renderer = glRenderer;
        if (renderer != null) {
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            // The viewport is passed to the layer as a serialized settings string,
                            // not as separate values.
                            MTLayerSettings settings = new MTLayerSettings();
                            settings.viewX = x;
                            settings.viewY = y;
                            settings.viewWidth = width;
                            settings.viewHeight = height;
                            String str = MTLayerSettings.serialInfo(settings);
                            ((MTOgreCartoonLayer) cartoonLayer).doSettings(str);
                        }
                    }
                }
            });
        }
    }

    public VideoRenderSurfaceViewPlugin(Context context, AttributeSet attr)
    {
        super(context, attr);
        initGl();
    }

    void closeLocalEncoding(){
        // Closing the local encode runs on the GL thread, not the caller's.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.closeLocalEncode();
            }
        });
    }

    @Override
    public void muteLocalVideoStream(final boolean muteVideo, final boolean muteAudio, boolean needMuteLive) {
        // Repeated calls with the same pair of flags are ignored; stopLive resets both flags so
        // the next call after it is not skipped.
        if (isTransitioning == muteVideo && isMediaReady == muteAudio){
            return;
        }
        isTransitioning = muteVideo;
        isMediaReady = muteAudio;
        // A local copy is used so the loop keeps one list even if the field is reassigned during
        // the call.
        List<IVideoRenderItem> tmp = renderItems;
        if (null != tmp) {
            for (IVideoRenderItem renderItem: tmp){
                if (null != renderItem) renderItem.muteLocalVideoStream(muteVideo, muteAudio);
            }

            // Visibility changes on the surfaces run on the GL thread, after the render items have
            // been told about the mute.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setVisibleOnAllTargets(getCameraSurface(), !muteVideo);
                    setVisibleOnAllTargets(faceRenderSurface, !muteVideo);
                    setVisibleOnAllTargets(faceUEffectSurface, !muteVideo);
                    setVisibleOnAllTargets(engineSurface1, !muteVideo);
                    setVisibleOnAllTargets(engineSurface, !muteVideo);
                    setVisibleOnAllTargets(auxSurfaceTexture, !muteVideo);
                    setVisibleOnAllTargets(engineSurface5, !muteVideo);
                    setVisibleOnAllTargets(bitmapSurface2, !muteVideo);
                    setVisibleOnAllTargets(engineSurface4, !muteVideo);
                    setVisibleOnAllTargets(engineSurface2, !muteVideo);
                    setVisibleOnAllTargets(framebufferSurface, !muteVideo);
                }
            });
        }
        // The host-in engine is muted only when needMuteLive is set, and even when there is no
        // render item list.
        QHLiveCloudHostInEngine hostIn = hostInEngine;
        if (null != hostIn && needMuteLive) hostIn.muteLocalVideoStream(muteVideo);
    }

    public boolean setFilter(String path) {
        // init() must run first, since renderManager is only assigned there.
        return renderManager.setFilter(path);
    }

    public void init() {
        renderManager = new RenderManager();
        effectRender = new EffectRender();
    }

    @Override
    public boolean getFacePointF(PointF[] pointFS, boolean circleSE) {
        IBaseCameraControl cameraControl = getCameraControl();
        // Reports false when there is no camera control.
        return null != cameraControl && cameraControl.getFacePointF(pointFS, circleSE);
    }

    @Override
    public void setBeauty(float smoothStrength, float ruddyStrength, float whitenStrength, float faceliftStrength, float eyeStrength, Map<String, Float> shapeParams, final int beautyType) {
        final IBaseCameraControl cameraControl = getCameraControl();
        if (null != cameraControl){
            cameraControl.setBeauty(smoothStrength, ruddyStrength, whitenStrength, faceliftStrength, eyeStrength, shapeParams, beautyType);
            // The camera control takes the strengths right away; the beauty type reaches the
            // camera's render surface later on the GL thread, and not at all if no camera item
            // exists then.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    int cameraIndex = findCameraItemIndex();
                    if (cameraIndex >= 0){
                        RenderItemBaseSurface renderItemBaseSurface = renderItemSurfaces.get(cameraIndex);
                        if (null != renderItemBaseSurface) renderItemBaseSurface.setBeautyType(beautyType);
                    }
                }
            });
        }
    }

    @Override
    public void stopLive() {
        stopMounts();
        // These resets keep the next live session from reusing the old mute state or stage.
        initFlag = false;
        isTransitioning = false;
        isMediaReady = false;
        initStage = 0;
        encodeActive = false;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                glRenderer.closeLiveEncode();
            }
        });
    }

    public void initCamera(Context context) {
    }

    @Override
    public void addLive(final RenderItemInfo renderItemInfo, final int position, final Rect rect, final boolean isSurface) {
        addLive(renderItemInfo, position, rect, isSurface, false);
    }

    @Override
    public void addLive(final RenderItemInfo renderItemInfo, final int position, final Rect rect, final boolean isSurface, final boolean needFlip) {
        if (isReady.get()){
            // Defer in request order until the renderer is no longer busy
            Runnable action = new Runnable() {
                // The ticket is taken when the request is made, so tickets number 1, 2, 3 in call
                // order; appliedSeq starts at 1, so the first deferred request is the first to
                // apply.
                long ticket = requestSeq.addAndGet(1);
                @Override
                public void run() {
                    // While isReady is true the request keeps reposting itself to the main looper
                    // instead of blocking.
                    if (isReady.get()){
                        mainHandler.post(this);
                    }else {
                        long tick = ticket;
                        // Requests apply strictly in ticket order: with tickets 1 and 2 pending,
                        // ticket 2 reposts until ticket 1 has run and raised appliedSeq to 2, even
                        // if ticket 2 is polled first.
                        if (tick == appliedSeq.get()) {
                            // isReady is false here, so this call normally goes straight to
                            // addLiveInternal.
                            addLive(renderItemInfo, position, rect, isSurface, needFlip);
                            // appliedSeq is raised only after the add, so the next ticket cannot
                            // overtake it.
                            appliedSeq.addAndGet(1);
                        }else {
                            mainHandler.post(this);
                        }
                    }
                }
            };
            mainHandler.post(action);
        }else {
            addLiveInternal(renderItemInfo, position, rect, isSurface, needFlip);
        }
    }

    @Override
    public void setViewLayout(String roomId, Rect rect) {
        Integer position;
        // Unknown room ids are ignored; the rect is copied so the caller may reuse its own
        // instance.
        if (null != (position = positionByUid.get(roomId))){
            setViewLayout(position, new Rect(rect));
        }
    }

    @Override
    public void setViewBackgroundColor(final int position, final float r, final float g, final float b, final float a) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                RenderItemBaseSurface baseSurface = renderItemSurfaces.get(position);
                if (null == baseSurface){
                    // Position -1 with no registered surface colours the whole screen and local
                    // output; any other unknown position is ignored.
                    if (position == -1){
                        BaseSurface screenBaseSurface = glRenderer.getScreenBaseSurface(screenKey);
                        if (null != screenBaseSurface){
                            screenBaseSurface.setBackgroundColor(r, g, b, a);
                        }
                        BaseSurface localBaseSurface = glRenderer.getLocalBaseSurface();
                        if (null != localBaseSurface){
                            localBaseSurface.setBackgroundColor(r, g, b, a);
                        }
                    }
                    return;
                }

                // A known item is coloured on both the screen target and the local target.
                baseSurface.setBackgroundColorOnTarget(glRenderer.getScreenBaseSurface(screenKey), true, r, g, b, a);
                baseSurface.setBackgroundColorOnTarget(glRenderer.getLocalBaseSurface(), true, r, g, b, a);
            }
        });
    }

    public IVideoRenderViewInterface getInterface() {
        return this;
    }

    public void setCanChangeSize(boolean canChangeSize) {
    }

    @Override
    public void setAutoChangeFirstLive(boolean autoChange) {
    }


    @Override
    public void createVirtualPng(String name, String url, AniConfigInfo aniConfigInfo, long startFrame, int vLeft, int vTop, String id, String transFile, IGiftShowListener giftShowListener) {
    }

    @Override
    public void destroyVirtualPng() {
    }

    public void renderEffect() {

    }

    @Override
    public int addGestureResInfo(String id, String resPath) {
        return 0;
    }

    @Override
    public int initCocosRender() {
        return 0;
    }

    @Override
    public boolean onCocosKeyDown(final int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onCocosKeyUp(final int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean showEffect3D(EffectInfo3D effectInfo) {
        return false;
    }

    @Override
    public void onFrameAvailable() {

    }

    // Maps 0 and 2 to themselves, anything else to 1
    private int normalizeMode(int mode){
        switch (mode){
            case 0:
                return 0;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    private String getBrightnessTypeName(int mode){
        // Labels for modes 0 to 2; any other mode gives "None".
        switch (mode){
            case 0:
                return "YUV.Y : ";
            case 1:
                return "HSL.L : ";
            case 2:
                return "HSV.V : ";
        }
        return "None";
    }

}
