/*
 * A transparent TextureView that plays gift effects over other views: video, MP4 and PNG-sequence
 * gifts, FaceU stickers, and two Ogre 3D layers (a gift skeletal animation and a cartoon model)
 * that share one engine surface. The constructor obtains a GL renderer and an engine renderer
 * keyed by this view's hashCode and creates a screen surface. Public show, stop and visibility
 * methods record a little state on the calling thread and queue the surface work onto the
 * renderer's event queue. Results return to the main thread through posted listener callbacks. The
 * gift surface fields are created and released only inside queued runnables. A detach releases
 * everything, and a later reattach rebuilds the renderers. Most remaining interface methods are
 * empty or return a constant.
 */
package com.bralefen.newimchat.giftplay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;

import com.engine.logfile.LogManagerLite;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.info.BitmapBean;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.video_render.EffectInfo3D;
import com.bralefen.video_render.FaceUFaceInfo;
import com.bralefen.video_render.GestureTransferInfo;
import com.bralefen.video_render.ICameraControlCallback;
import com.bralefen.video_render.IGift3DBaseListener;
import com.bralefen.video_render.IGiftInfo;
import com.bralefen.video_render.IGiftShowListener;
import com.bralefen.video_render.IPlayerNetStatsListener;
import com.bralefen.video_render.ISurfaceHolderCallBack;
import com.bralefen.video_render.IVideoAudioVolumeListener;
import com.bralefen.video_render.IVideoRecordListener;
import com.bralefen.video_render.IVideoRenderListener;
import com.bralefen.video_render.IVideoRenderRecorder;
import com.bralefen.video_render.IVideoRenderViewInterface;
import com.bralefen.video_render.IWarningListener;
import com.bralefen.video_render.RenderItemInfo;
import com.bralefen.video_render.SingleBaseGlRenderer;
import com.bralefen.video_render.VideoRenderSurfaceViewCallback;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.mediatools.ogre.MTOgreCartoonLayer;
import com.mediatools.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.mediatools.ogre.base.MTDeviceInfo;
import com.mediatools.ogre.base.MTLayerSettings;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.utils.MTSize;
import com.mediatools.utils.MTUtils;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FaceUBaseSurface;
import com.openglesrender.PNGList2BaseSurface;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.PicturesBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.Video2BaseSurface;
import com.openglesrender.VideoBaseSurface;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ImVirtualImageTextureView extends TextureView implements IVideoRenderViewInterface {

    /**
     * Computed once at class load. When true, createRenderers returns before making any renderer,
     * so glRenderer stays null for every instance.
     */
    private static final boolean isEmulator;

    static {
        // Matches only this exact model string. On any other device BaseProc.init() runs once,
        // here in the static block, before any instance exists.
        isEmulator = TextUtils.equals("AOSP on ARM Emulator", android.os.Build.MODEL);
        if (!isEmulator) {
            BaseProc.init();
        }
    }

    /**
     * Read by createRenderers when it builds the screen surface: 5 layers when true, 15 otherwise.
     * A change affects only renderers created after it, such as a rebuild on reattach.
     */
    public static boolean lowPerformance = false; // 低端机器，减少屏幕层数

    /**
     * Set by onDetachedFromWindow after releaseAll and cleared in onAttachedToWindow. Renderers
     * are rebuilt only after a detach, because the constructor already built them for the first
     * attach.
     */
    private boolean pendingReinit;//从窗口分离后，重新附加时需要重新创建渲染器

    /**
     * Sent as the notify type to the 3D listeners when stopGiftEffect3D or stopVirtual3D is called
     * with isEffect true.
     */
    public int errorCode = -66666;

    /**
     * One renderer per view, obtained and released with this view's hashCode as key. Its queued
     * runnables create, attach and release all the gift surfaces below.
     */
    private SingleBaseGlRenderer glRenderer = null;
    /**
     * Only obtained on API 21 and above. While it is null, createEngineSurface returns null, so
     * both 3D paths fail through their listeners.
     */
    private BaseEngineRenderer engineRenderer;
    private VideoBaseSurface videoSurface;
    private H264VideoBaseSurface mp4Surface;
    private PNGListBaseSurface pngSurface;
    private PNGList2BaseSurface png2Surface;
    // 3D礼物渲染的layer
    private MTOgreBaseLayer giftLayer;
    private IGift3DBaseListener gift3DListener;
    /**
     * Written by the screen surface size callback. It stays 0 until the first callback, and
     * showVirtual3D treats 0 as an unknown size.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Start callbacks, repeated notifications and the best-time timer are posted here, so they run
     * on the main thread whatever thread queued them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());//主线程Handler
    /**
     * Handle returned by newScreenSurface. It is passed back to glRenderer to look up the screen
     * base surface, and releaseAll releases it and sets it to null.
     */
    private Object screenSurface;
    private IVideoRenderListener renderListener;
    private boolean interactive = true;

    /**
     * Display mode used only for the engine surface viewport in updateViewport. Nothing shown here
     * changes it from CLIP.
     */
    private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
    /**
     * Filled with the screen size and display metrics in onScreenSurfaceChanged.
     */
    private MTDeviceInfo deviceInfo = new MTDeviceInfo();

    private VideoRenderSurfaceViewCallback surfaceViewCallback = null;
    private SurfaceHolderCallback surfaceCallback;

    // 3d对象渲染的layer
    private MTOgreBaseLayer cartoonLayer;
    /**
     * Holds both the gift layer and the cartoon layer. createEngineSurface makes it on first need.
     * It is released by clearEngineSurface once neither layer remains, or unconditionally in
     * releaseSurfaces.
     */
    private EngineSurfaceTextureBaseSurface engineSurface;
    private IGift3DBaseListener virtual3DListener;
    /**
     * Set when showVirtual3D arrives before the screen size is known. restoreVirtual3D replays the
     * stored path and virtual3DFlag after the next size callback.
     */
    private volatile boolean pendingVirtual3D = false;
    private String pendingVirtual3DPath = null;
    /**
     * Remembers the isBig argument of the last showVirtual3D call so that a deferred request can
     * be replayed with it.
     */
    private volatile boolean virtual3DFlag = false;

    // 3D自定义视口
    private volatile boolean useCustomViewport = false;
    /**
     * Written inside a queued runnable by setVirtual3DTexsureViewPort. updateViewport reads these
     * values only while useCustomViewport is true.
     */
    private volatile int viewportX;
    private volatile int viewportY;
    private volatile int viewportWidth;
    private volatile int viewportHeight;

    /**
     * giftInfo is the gift most recently passed to showMp4Gift, showPngGift or showVideoGift.
     * Error reports carry it, and showPngGift compares against it to drop a stale load.
     */
    IGiftShowListener giftListener;
    IGiftInfo giftInfo;
    /**
     * Posted with the gift's getScreenShottime() as delay when a video, MP4 or PNG gift starts.
     * Success, error and the stop methods remove it, so onGiftBestTime fires only if none of these
     * has happened by then.
     */
    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftListener != null) {
                giftListener.onGiftBestTime();
            }
        }
    };
    private VideoBaseSurface.VideoBaseSurfaceListener videoSurfaceListener = new VideoBaseSurface.VideoBaseSurfaceListener() {
        @Override
        public void onVideoStateChanged(final VideoBaseSurface surface, int playState, int errorCode) {
            // Any nonzero state counts as failure, and 0 as normal completion. Both reports reach
            // the listener on the main thread through notifyGiftError or notifyGiftSuccess.
            if (playState != 0) {
                LogManagerLite.getInstance().d("gift show error=" + errorCode);
                notifyGiftError();
            } else {
                notifyGiftSuccess();
            }
            // The release is queued to the renderer rather than done in this callback. The
            // identity test ties it to the reporting instance, and a null surface from the failure
            // path never matches.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (videoSurface != null && videoSurface == surface) {
                        glRenderer.releaseBaseSurface(videoSurface);
                        videoSurface = null;
                    }

                }
            });


        }

        @Override
        public void onFirstFrame() {

        }
    };
    /**
     * FaceU 贴纸
     */
    private FaceUBaseSurface faceUSurface;
    /**
     * Unlike the gift surface listeners, FaceU results go to surfaceViewCallback rather than
     * giftListener, and giftInfo is not reported.
     */
    private FaceUBaseSurface.FaceUBaseSurfaceListener faceUListener = new FaceUBaseSurface.FaceUBaseSurfaceListener() {
        @Override
        public void onFaceUStateChanged(final FaceUBaseSurface surface, int state, int errorCode) {
            if (state != 0) {
                if (surfaceViewCallback != null)
                    surfaceViewCallback.onGiftError();
                LogManagerLite.getInstance().d("FaceU show error=" + errorCode);
            } else {
                if (surfaceViewCallback != null)
                    surfaceViewCallback.onGiftEnd();
            }
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (faceUSurface != null && faceUSurface == surface) {
                        glRenderer.releaseBaseSurface(faceUSurface);
                        faceUSurface = null;
                    }
                }
            });
        }

        @Override
        public int onGetFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceInfo) {
            if (faceInfo != null) {
                if (applyFaceInfo(faceInfo, true)) {
                    return 0;
                }
            }
            return -1;
        }

        @Override
        public String onGetFaceUInstructions(String message) {
            // Returns null for every instruction message.
            return null;
        }
    };
    /**
     * Chooses between the landscape layout (320 by 180) and the portrait layout (180 by 320) of
     * the fixed face. initFacePoints reads it on its first run only, and applyFaceInfo reads it on
     * every call.
     */
    boolean landscape = false;     //标识是否是横屏
    /**
     * True until the first copyFacePoints call builds facePoints. The layout is never rebuilt
     * after that, even if landscape changes.
     */
    private boolean firstFacePoints = true;
    private PointF[] facePoints = null;
    /**
     * Set by showFaceU from its landscape argument. The caller's face count is passed as the FaceU
     * maximum only while this is true.
     */
    private boolean faceURotation = false;
    /**
     * Applied to the live and local targets of each new FaceU surface. The screen target is left
     * unmirrored.
     */
    private boolean faceUMirrored = false;
    private PicturesBaseSurface.PicturesBaseSurfaceListener pngListener = new PicturesBaseSurface.PicturesBaseSurfaceListener() {
        @Override
        public void onPicturesStateChanged(final PicturesBaseSurface surface, int state, int errorCode) {
            // Same pattern as the video listener: a nonzero state reports an error, 0 reports
            // success, and the release is queued for the reporting instance only.
            if (state != 0) {
                LogManagerLite.getInstance().d("gift show error=" + errorCode);
                notifyGiftError();
            } else {
                notifyGiftSuccess();
            }
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (pngSurface != null && pngSurface == surface) {
                        glRenderer.releaseBaseSurface(pngSurface);
                        pngSurface = null;
                    }
                }
            });

        }
    };
    /**
     * destroyVirtualPng tears down the engine's PNG generator layer only while this is true, then
     * clears it. It is checked inside a main-thread post.
     */
    private AtomicBoolean pngGeneratorActive = new AtomicBoolean(false);
    /**
     * Not read or written by any code shown in this class.
     */
    private IGiftShowListener pendingGiftListener = null;
    private Video2BaseSurface.Video2BaseSurfaceListener mp4Listener = new Video2BaseSurface.Video2BaseSurfaceListener() {
        @Override
        public void onVideoStateChanged(final Video2BaseSurface surface, int state, int errorCode) {
            // Besides the player's own reports, this also receives a direct call with a null
            // surface from showMp4Gift when setup fails.
            if (state != 0) {
                LogManagerLite.getInstance().d("gift show error=" + errorCode);
                notifyGiftError();
            } else {
                notifyGiftSuccess();
            }
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Release only the surface that reported. A newer MP4 gift is left alone, and
                    // the failure path reports with a null surface after it has already released.
                    if (mp4Surface != null && (Object) mp4Surface == surface) {
                        releaseMp4Surface();
                    }
                }
            });
        }

        @Override
        public void onFirstFrame() {

        }
    };

    public ImVirtualImageTextureView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so both constructors end in initView and build the renderers
        // before the view is attached.
        this(context, attrs, 0);
    }

    public ImVirtualImageTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Used both on setup failure and on replacement. When mp4Surface is already null it does
     * nothing, so callers need no check of their own.
     */
    private void releaseMp4Surface() {
        if (mp4Surface != null) {
            glRenderer.releaseBaseSurface(mp4Surface);
            mp4Surface = null;
        }
    }

    /**
     * 创建3D layer所用的Surface，已存在时直接返回
     */
    private EngineSurfaceTextureBaseSurface createEngineSurface(boolean large) {
        // Runs inside a queued runnable. Log.e gets a fresh Exception only so the log records the
        // call stack.
        if (engineRenderer == null || glRenderer == null) {
            Log.e("VirtualImageTextureView", "createPositive3DSurfaceTexture() mBaseEngineRenderer = " + engineRenderer,
                    new Exception("VirtualImageTextureView"));
            return null;
        }
        // An existing surface is returned as is, so its size was fixed at creation and a later
        // large flag has no effect until it is released.
        EngineSurfaceTextureBaseSurface result = this.engineSurface;
        if (result != null)
            return result;
        // Sizes: large gives 1280 by 1280. Otherwise a screen wider than tall (for example 2340 by
        // 1080) gives 1280 by 720, and every other case gives 720 by 1280, including a size still
        // at 0 by 0.
        int engineWidth = 720;
        int engineHeight = 1280;
        if (large) {
            engineWidth = 1280;
        } else {//按横竖屏选择1280X720或720X1280
            if (screenWidth > screenHeight) {
                engineWidth = 1280;
                engineHeight = 720;
            }
        }
        this.engineSurface = new EngineSurfaceTextureBaseSurface(engineWidth, engineHeight, engineRenderer);
        // On init or attach failure the field is reset to null, so the next call starts over
        // instead of reusing a broken surface.
        int ret = this.engineSurface.init(null, null);
        if (ret < 0) {
            this.engineSurface = null;
            return null;
        }
        // The engine surface is attached to the screen target only. Gift surfaces are also
        // attached to the local target.
        if (glRenderer.addBaseRender(this.engineSurface, glRenderer.getScreenBaseSurface(screenSurface), true) == null) {
            glRenderer.releaseBaseSurface(this.engineSurface);
            this.engineSurface = null;
            return null;

        }
        // Sets the viewport right away, so the first frame already uses the custom rectangle or
        // the full screen.
        updateViewport();
        return this.engineSurface;
    }

    /**
     * Returns the value to store back into the field: null after releasing a surface that has no
     * layers left, otherwise the surface unchanged.
     */
    private EngineSurfaceTextureBaseSurface releaseEngineSurfaceIfEmpty(EngineSurfaceTextureBaseSurface engineSurface) {
        if (engineSurface != null && engineSurface.getLayersSize() == 0) {
            glRenderer.releaseBaseSurface(engineSurface);
            return null;
        }
        return engineSurface;

    }

    /**
     * Called after a gift or cartoon layer is destroyed. Because both layers share this surface,
     * it survives while the other layer still exists.
     */
    private void clearEngineSurface() {
        if (this.engineSurface != null)
            this.engineSurface = releaseEngineSurfaceIfEmpty(engineSurface);
    }

    /**
     * Writes the fixed layout into the caller's points in place, so the caller's array needs at
     * least 95 non-null entries. The layout is built on the first call. initFacePoints always
     * allocates it, so from then on the result is always true.
     */
    private boolean copyFacePoints(PointF[] facePoints) {
        if (firstFacePoints) {
            initFacePoints();
            firstFacePoints = false;
        }
        if (this.facePoints != null) {
            for (int i = 0; i < this.facePoints.length; ++i) {
                // Values are copied rather than the PointF objects shared, so the caller cannot
                // change the stored layout.
                facePoints[i].x = this.facePoints[i].x;
                facePoints[i].y = this.facePoints[i].y;
            }
            return true;
        }
        return false;
    }

    private Object getScreenSurface() {
        return screenSurface;
    }

    private void configureView() {
        // Non-opaque, so the fully transparent background set by refreshScreen lets the views
        // beneath show through around the gift content.
        setOpaque(false);
        createRenderers();
    }

    // 使用固定的人脸点位，再按宽度水平翻转
    private void initFacePoints() {
        // 95 points are allocated, but only indices 39, 45, 51, 57, 66, 71 and 78 get coordinates.
        // All others stay at (0, 0) before the flip.
        if (facePoints == null) {
            facePoints = new PointF[95];
            for (int i = 0; i < facePoints.length; ++i) {
                facePoints[i] = new PointF();
            }
        }
        if (landscape) {
            facePoints[39].x = 193.9609f;
            facePoints[39].y = 73.536194f;
            facePoints[45].x = 180.36774f;
            facePoints[45].y = 73.05023f;
            facePoints[51].x = 161.52077f;
            facePoints[51].y = 72.71111f;
            facePoints[57].x = 147.67319f;
            facePoints[57].y = 72.93888f;
            facePoints[66].x = 181.7179f;
            facePoints[66].y = 88.43039f;
            facePoints[71].x = 161.06042f;
            facePoints[71].y = 88.295425f;
            facePoints[78].x = 171.68742f;
            facePoints[78].y = 101.77222f;
        } else {
            facePoints[39].x = 113.32609f;
            facePoints[39].y = 149.75093f;
            facePoints[45].x = 99.07671f;
            facePoints[45].y = 149.44264f;
            facePoints[51].x = 77.784035f;
            facePoints[51].y = 149.2375f;
            facePoints[57].x = 63.55204f;
            facePoints[57].y = 148.96921f;
            facePoints[66].x = 99.772514f;
            facePoints[66].y = 168.71625f;
            facePoints[71].x = 77.152214f;
            facePoints[71].y = 168.29501f;
            facePoints[78].x = 88.37284f;
            facePoints[78].y = 183.81277f;
        }
        // Flips x across the detection width that applyFaceInfo reports. Landscape point 39
        // becomes 320 − 193.9609 = 126.0391, and portrait point 39 becomes 180 − 113.32609 =
        // 66.67391. Points left at 0 end at x = 320 or 180.
        if (landscape) {
            for (int i = 0; i < facePoints.length; ++i) {
                facePoints[i].x = 320f - facePoints[i].x;
            }
        } else {
            for (int i = 0; i < facePoints.length; ++i) {
                facePoints[i].x = 180f - facePoints[i].x;
            }
        }
    }

    private void initView(Context context) {
        configureView();
    }

    private void createRenderers() {
        // On the emulator model no renderer and no surface texture listener are created, so
        // glRenderer stays null.
        if (isEmulator)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // hashCode is the key, so releaseAll, onPause and onResume address the same per-view
            // instances.
            engineRenderer = BaseEngineRenderer.getInstance(hashCode(), this.getContext().getApplicationContext(), false);
        }
        // Without a renderer, the method returns before a screen surface or listener exists,
        // leaving screenSurface null.
        glRenderer = SingleBaseGlRenderer.getInstance(hashCode());
        if (glRenderer == null) {
            return;
        }
        int layerCount = lowPerformance ? 5 : 15;
        // screenSurface is assigned inside this runnable and read right after by refreshScreen and
        // the SurfaceHolderCallback constructor. That relies on the runnable having finished by
        // the time SyncQueueEvent returns.
        glRenderer.SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                screenSurface = glRenderer.newScreenSurface(layerCount, new BaseGLRenderer.ScreenSurfaceListener() {
                    @Override
                    public void onScreenSurfaceCreated() {
                    }

                    @Override
                    public void onScreenSurfaceChanged(int width, int height) {
                        // These sizes drive the viewport of every gift surface created later and
                        // the engine surface's full-screen viewport.
                        screenWidth = width;
                        screenHeight = height;
                        MTSize size = new MTSize(screenWidth, screenHeight);
                        deviceInfo.width = size.getWidth();
                        deviceInfo.height = size.getHeight();
                        DisplayMetrics dm = ImVirtualImageTextureView.this.getResources().getDisplayMetrics();
                        if (dm != null) {
                            deviceInfo.density = dm.density;
                            deviceInfo.xdpi = dm.xdpi;
                            deviceInfo.ydpi = dm.ydpi;
                        }
                        // Follow-up work moves to the main thread. refreshScreen redraws the
                        // transparent screen at the new size, and restoreVirtual3D replays a
                        // deferred 3D request or refreshes the 3D viewport.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshScreen();
                                restoreVirtual3D();
                            }
                        });

                    }

                    @Override
                    public void onScreenSurfaceDrawnFirst() {
                    }
                });
            }
        });
        refreshScreen();
        // The view's SurfaceTexture events reach the renderer and this screen surface through this
        // callback. It is built only after screenSurface exists.
        surfaceCallback = new SurfaceHolderCallback(glRenderer, screenSurface);
        this.setSurfaceTextureListener(surfaceCallback);
    }

    /**
     * Runs inside releaseAll's queued runnable. The gift layer is destroyed through its engine
     * surface before that surface itself is released.
     */
    private void releaseSurfaces() {
        if (faceUSurface != null) {
            glRenderer.releaseBaseSurface(faceUSurface);
            faceUSurface = null;
        }

        if (videoSurface != null) {
            glRenderer.releaseBaseSurface(videoSurface);
            videoSurface = null;
        }
        releaseMp4Surface();
        if (pngSurface != null) {
            glRenderer.releaseBaseSurface(pngSurface);
            pngSurface = null;
        }
        if (giftLayer != null) {
            giftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftLayer);
            giftLayer = null;
        }
        if (engineSurface != null) {
            glRenderer.releaseBaseSurface(engineSurface);
            engineSurface = null;
        }
        if (png2Surface != null) {
            glRenderer.releaseBaseSurface(png2Surface);
            png2Surface = null;
        }

        // png2Surface is already null at this point. The queued release and destroyVirtualPng's
        // main-thread teardown run later, on their own threads.
        releasePng2Surface();
        destroyVirtualPng();
    }

    private void notifyGiftError() {
        // View.post runs this on the main thread. Removing bestTimeRunnable there stops a
        // best-time callback for a gift that has already ended.
        post(new Runnable() {
            @Override
            public void run() {
                if (giftListener != null) {
                    giftListener.onShowGiftError(giftInfo);
                }

                mainHandler.removeCallbacks(bestTimeRunnable);
            }
        });
    }

    private void notifyGiftSuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                if (giftListener != null) {
                    giftListener.onShowSuccessed();
                }

                mainHandler.removeCallbacks(bestTimeRunnable);
            }
        });
    }

    /**
     * 屏幕尺寸确定后，显示暂存的3D，或更新3D视口
     */
    private void restoreVirtual3D() {
        // Runs on the main thread after each screen size change. A deferred request is replayed
        // with its stored path and flag. Otherwise an existing engine surface gets its viewport
        // refreshed in a queued runnable, because the full-screen viewport depends on the new
        // size.
        if (pendingVirtual3D) {
            showVirtual3D(pendingVirtual3DPath, true, virtual3DFlag, virtual3DListener);
        } else {
            if (engineSurface != null) {
                glRenderer.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        updateViewport();
                    }
                });
            }
        }
    }

    /**
     * 将礼物和3D的Surface置于Screen和Local的最顶层
     */
    private void updateZOrder() {
        // Called inside queued runnables after a surface is attached. Each present surface is
        // raised on the screen target and, except png2Surface, on the local target. engineSurface
        // is raised last.
        if (videoSurface != null) {
            videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurface()));
            videoSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (mp4Surface != null) {
            mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurface()));
            mp4Surface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }

        if (pngSurface != null) {
            pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurface()));
            pngSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
        if (png2Surface != null) {
            png2Surface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurface()));
        }

        if (engineSurface != null) {
            engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getScreenBaseSurface(getScreenSurface()));
            engineSurface.setZOrderAtTheTopOfTarget(glRenderer.getLocalBaseSurface());
        }
    }

    private void refreshScreen() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Clears the screen to fully transparent RGBA (0, 0, 0, 0) before drawing.
                BaseSurface base = glRenderer.getScreenBaseSurface(screenSurface);
                if (base != null) {
                    base.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                glRenderer.drawScreenBaseSurface(screenSurface);
            }
        });
    }

    private void updateViewport() {
        // Must run inside a queued runnable. Without a custom viewport the 3D fills the screen
        // from (0, 0) at the current size, for example 1080 by 1920.
        if (engineSurface == null) {
            return;
        }
        if (useCustomViewport) {
            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface), displayMode, viewportX, viewportY, viewportWidth, viewportHeight);
        } else {
            engineSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface), displayMode, 0, 0, screenWidth, screenHeight);
        }
    }

    public boolean fillFacePoints(PointF[] facePoints, boolean onlyFront) {
        if (facePoints == null) {
            facePoints = new PointF[95];
        }
        // Only the first slot is checked: an array whose first entry is set is assumed to hold 95
        // usable points.
        if (facePoints[0] == null) {
            for (int i = 0; i < 95; ++i) {
                facePoints[i] = new PointF();
            }
        }
        return copyFacePoints(facePoints);
    }

    @Override
    public void destroyVirtualPng() {
        // The PNG generator teardown runs on the main thread and the png2 release on the
        // renderer's queue. No order between the two is enforced.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pngGeneratorActive.get() && engineRenderer != null) {
                    engineRenderer.destroyPNGGeneratorLayer();
                    pngGeneratorActive.set(false);
                }
            }
        });

        releasePng2Surface();
    }

    @Override
    public void dismissFaceU(boolean isEffect) {
        // Releases the sticker without calling faceUListener, so neither onGiftEnd nor onGiftError
        // is reported.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (faceUSurface != null) {
                    glRenderer.releaseBaseSurface(faceUSurface);
                    faceUSurface = null;
                }

            }
        });
    }

    /**
     * 多人人脸识别
     * 更新人脸数据
     *
     * @param faceUFaceInfos 多人人脸信息
     */
    public boolean applyFaceInfo(FaceUBaseSurface.FaceUFaceInfo[] faceUFaceInfos, boolean frontCamera) {
        // Only the first face is filled, and every later face is marked undetected. A null array,
        // a null first entry or a null point array returns false without touching anything.
        if ((faceUFaceInfos == null || faceUFaceInfos[0] == null || faceUFaceInfos[0].mFacePoints == null)) {
            return false;
        }
        FaceUBaseSurface.FaceUFaceInfo faceUFaceInfo = faceUFaceInfos[0];
        boolean ret = fillFacePoints(faceUFaceInfo.mFacePoints, frontCamera);
        if (ret) {
            faceUFaceInfo.mDetected = true;// 识别到人脸
            // The detection size matches the flip width in initFacePoints: 320 by 180 in
            // landscape, 180 by 320 in portrait.
            if (landscape) {
                faceUFaceInfo.mFaceDetWidth = 320;
                faceUFaceInfo.mFaceDetHeight = 180;
            } else {
                faceUFaceInfo.mFaceDetWidth = 180;
                faceUFaceInfo.mFaceDetHeight = 320;
            }
            // isFrontCamera here always returns false.
            faceUFaceInfo.mFrontCamera = isFrontCamera();
        } else {
            faceUFaceInfo.mDetected = false;// 未识别到人脸
        }
        // Every entry after the first must be non-null, or this loop throws.
        for (int i = 1; i < faceUFaceInfos.length; i++) {
            faceUFaceInfos[i].mDetected = false;
        }
        return ret;
    }

    @Override
    public void init(Activity activity) {
        new WeakReference<>(activity);
    }

    public boolean isInteractive() {
        return interactive;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already built renderers for the first attach. The flag is true only
        // after a detach has released them.
        if (pendingReinit) {
            //create OpenGL_ES
            createRenderers();
        }
        pendingReinit = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Surfaces and renderer instances are released before the view finishes detaching, and the
        // flag marks that the next attach must rebuild them.
        releaseAll();//释放OpenGL_ES,释放3D等Surface
        pendingReinit = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        if (glRenderer != null) {
            // Tells the shared renderer, keyed by this view's hashCode, that the view went to the
            // background. onResume reverses it.
            glRenderer.onBackground(this.hashCode());
        }
    }

    @Override
    public void onResume() {
        // Posted, so the foreground switch and redraw happen on the main thread. glRenderer is
        // checked when the post runs, because it stays null on the emulator.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (glRenderer == null) {
                    return;
                }
                glRenderer.onForeground(ImVirtualImageTextureView.this.hashCode());
                refreshScreen();//刷新页面
            }
        });
    }

    /**
     * Queues the cartoon stop first and calls the PK stop, which is empty here. It then releases
     * the screen surface and all gift surfaces inside SyncQueueEvent, and finally drops both
     * renderer instances keyed by hashCode.
     */
    public void releaseAll() {
        stopVirtual3D(false);
        stopVirtualPK(true);
        if (glRenderer != null) {
            glRenderer.SyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    /** 释放screenSurface **/
                    if (screenSurface != null) {
                        glRenderer.releaseScreenSurface(screenSurface);
                        screenSurface = null;

                    }
                    /** 释放所有礼物Surface **/
                    releaseSurfaces();
                }
            });
        }
        /** 释放OpenGL_ES实例 **/
        SingleBaseGlRenderer.releaseInstance(this.hashCode());
        if (engineRenderer != null) {
            BaseEngineRenderer.releaseInstance(this.hashCode());
            engineRenderer = null;
        }
    }

    @Override
    public boolean selectGiftEffect3DTrack(int track, int type) {
        // Only skeletal-animation gift layers take a track. The result is true even when no layer
        // received it.
        if (giftLayer != null && giftLayer instanceof MTOgreGiftSkeletalAnimeLayer) {
            ((MTOgreGiftSkeletalAnimeLayer) giftLayer).selectTrack(track, type);
        }
        return true;
    }

    @Override
    public void setGiftEffect3D(final boolean flag) {
        if (glRenderer != null) {
            // Visibility applies to the whole engine surface, so a cartoon layer sharing it is
            // hidden or shown along with the gift.
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (giftLayer != null) {
                        SourceBaseSurface base = giftLayer.getEngineSurfaceTextureBaseSurface();
                        if (base != null) {
                            base.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), flag);
                            base.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), flag);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setGiftListener(IGiftShowListener giftListener) {
        this.giftListener = giftListener;
    }

    @Override
    public void setRenderListener(IVideoRenderListener routine) {
        renderListener = routine;
    }

    @Override
    public void setShowMp4Gift(final boolean show) {
        // Toggles the MP4 gift on both the screen and local targets. When no MP4 gift is playing,
        // nothing changes.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mp4Surface != null) {
                    mp4Surface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), show);
                    mp4Surface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), show);
                }
            }
        });
    }

    @Override
    public void setShowPngGift(final boolean show) {
        // Same as setShowMp4Gift, but for the PNG-sequence gift surface.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface != null) {
                    pngSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), show);
                    pngSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), show);
                }
            }
        });

    }

    @Override
    public void setShowVideoGift(final boolean show) {
        // Same as setShowMp4Gift, but for the video gift surface.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (videoSurface != null) {
                    videoSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), show);
                    videoSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), show);
                }
            }
        });
    }

    @Override
    public void setVideoRenderSurfaceViewCallback(com.bralefen.video_render.VideoRenderSurfaceViewCallback callback) {
        surfaceViewCallback = callback;
    }

    /**
     * 设置3D视口
     *
     * @param isUsingCustomViewport true:3D按自定义viewport设置绘制，false：根据sv全屏绘制
     */
    @Override
    public void setVirtual3DTexsureViewPort(final int x, final int y, final int width, final int height, final boolean isUsingCustomViewport) {
        // Values are stored inside the queued runnable and applied at once. If no engine surface
        // exists yet, createEngineSurface applies them later through updateViewport. Nothing is
        // stored when glRenderer is null.
        if (this.glRenderer != null) {
            this.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    ImVirtualImageTextureView.this.useCustomViewport = isUsingCustomViewport;
                    ImVirtualImageTextureView.this.viewportX = x;
                    ImVirtualImageTextureView.this.viewportY = y;
                    ImVirtualImageTextureView.this.viewportWidth = width;
                    ImVirtualImageTextureView.this.viewportHeight = height;
                    ImVirtualImageTextureView.this.updateViewport();
                }
            });
        }
    }

    /**
     * faceU 贴纸加载
     *
     * @param dirPath    faceU 贴纸路径
     * @param faceUCount 脸数
     */
    @Override
    public void showFaceU(final String dirPath, final IGiftInfo live, String musicPath, boolean landscape, final int faceUCount) {
        // Stored before queueing, and the runnable reads the field when it runs. A second
        // showFaceU that arrives first therefore also decides the earlier request's maximum count.
        this.faceURotation = landscape;
        //开始加载之前，先移除之前的
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {

                if (faceUSurface != null) {
                    // Any earlier sticker is released without a report, even when the new gift
                    // then turns out to be skipped.
                    glRenderer.releaseBaseSurface(faceUSurface);
                    faceUSurface = null;
                }

                //互动礼物和涂鸦礼物不显示FaceU
                if (live != null && live.isInteractiveGift()) {
                    return;
                } else if (live != null && live.isDoodleGift()) {
                    return;
                }

                faceUSurface = new FaceUBaseSurface();
                int faceUMaxCount = 0;
                // For example, showFaceU(…, false, 3) initializes FaceU with a maximum of 0, and
                // showFaceU(…, true, 3) with a maximum of 3.
                if (faceURotation)
                    faceUMaxCount = faceUCount;
                int ret = faceUSurface.init(dirPath, faceUMaxCount, faceUListener, false, true, false);
                // The sticker must attach to the screen, local and live targets. Any failure
                // releases it and reports through faceUListener with a null surface. If init
                // succeeded but an attach failed, the code is forced to -1.
                if (ret < 0 || null == glRenderer.addBaseRender(faceUSurface, glRenderer.getScreenBaseSurface(getScreenSurface()), true)
                        || null == glRenderer.addBaseRender(faceUSurface, glRenderer.getLocalBaseSurface(), true)
                        || null == (glRenderer.addBaseRender(faceUSurface, glRenderer.getLiveBaseSurface(), true))
                        ) {
                    if (ret >= 0) {
                        ret = -1;
                    }
                    glRenderer.releaseBaseSurface(faceUSurface);
                    faceUSurface = null;
                    faceUListener.onFaceUStateChanged(null, -1, ret);
                    return;
                }
                // Mirroring applies only to the live and local targets, so the on-screen preview
                // stays unmirrored.
                faceUSurface.setMirroredOnTarget(glRenderer.getLiveBaseSurface(), faceUMirrored);
                faceUSurface.setMirroredOnTarget(glRenderer.getLocalBaseSurface(), faceUMirrored);
                BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.CLIP;
                // The screen viewport covers the whole screen at its current size, in CLIP mode
                // regardless of orientation.
                int viewportW = ImVirtualImageTextureView.this.screenWidth;
                int viewportH = ImVirtualImageTextureView.this.screenHeight;
                faceUSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), displayMode, 0, 0, viewportW, viewportH);
                float diffX = viewportW / (float) getRecordVideoWidth();
                float diffY = viewportH / (float) getRecordVideoHeight();
                faceUSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, (int) (0 / diffX), (int) (0 / diffY), (int) (viewportW / diffX), (int) (viewportH / diffY));
                faceUSurface.setViewportOnTarget(glRenderer.getLiveBaseSurface(), displayMode, 0, 0, getLiveVideoWidth(), getLiveVideoHeight());
                ImVirtualImageTextureView.this.updateZOrder();
            }
        });
    }

    @Override
    public void showGestureAsync() {

    }

    /**
     * 显示3D礼物特效
     */
    @Override
    public boolean showGiftEffect3D(String fileFullPathName, IGift3DBaseListener listener) {
        // Returns true once the work is queued. A later failure to build the layer reaches the
        // listener only as type 0x00001000 with message -1.
        if (MTUtils.isValidString(fileFullPathName) && glRenderer != null) {
            // Replaced on each valid call. Callbacks from a previous gift layer also go to the new
            // listener.
            gift3DListener = listener;
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    EngineSurfaceTextureBaseSurface base = createEngineSurface(false);
                    if (base != null) {
                        if (giftLayer != null) {
                            // A running gift layer is destroyed without notifying the listener
                            // before the new one is built.
                            giftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftLayer);
                            giftLayer = null;
                        }
                        // The wrapper forwards onNotify unchanged. For onRequireMessage it passes
                        // (type, data) in that order to the listener. Without a listener it
                        // answers 0 or an empty string.
                        giftLayer = base.createOgreBaseLayer("LAYER_GIFT_SKELETAL_ANIME", fileFullPathName, new MTOgreBaseListener() {
                            @Override
                            public int onNotify(int type, int message, String data) {
                                return (gift3DListener != null) ? gift3DListener.onNotify(type, message, data) : 0;
                            }

                            @Override
                            public String onRequireMessage(String data, int type) {
                                return (gift3DListener != null) ? gift3DListener.onRequireMessage(type, data) : "";
                            }
                        });
                        if (giftLayer == null) {
                            if (gift3DListener != null) {
                                gift3DListener.onNotify(0x00001000, -1, "");
                            }
                        }
                    } else {
                        if (gift3DListener != null) {
                            gift3DListener.onNotify(0x00001000, -1, "");
                        }
                    }
                }
            });
            return true;
        }
        // On an invalid path or missing renderer, the listener from an earlier call receives the
        // failure, because gift3DListener is not updated on this path.
        if (gift3DListener != null) {
            gift3DListener.onNotify(0x00001000, -1, "");
        }
        return false;
    }


    @Override
    public void showMp4Gift(final IGiftInfo giftInfo, final String path, final int source_type) {
        // Set on the caller's thread before queueing. notifyGiftError reports whichever gift is
        // current when its post runs.
        this.giftInfo = giftInfo;
        // giftInfo must be non-null. The delay in milliseconds is read here, before any setup.
        final long bestTime = giftInfo.getScreenShottime();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A running MP4 gift is replaced without reporting on it.
                releaseMp4Surface();
                mp4Surface = new H264VideoBaseSurface(getContext(), mainHandler);
                int ret = mp4Surface.initPlayer(path, source_type, mp4Listener);
                // The gift must init and attach to both the screen and local targets. Any failure
                // releases it and reports through mp4Listener with a null surface and a code of at
                // least -1.
                if (ret < 0 || null == glRenderer.addBaseRender(mp4Surface, glRenderer.getScreenBaseSurface(getScreenSurface()), true) || null == glRenderer.addBaseRender(mp4Surface, glRenderer.getLocalBaseSurface(), true)) {
                    if (ret >= 0) {
                        ret = -1;
                    }
                    releaseMp4Surface();
                    mp4Listener.onVideoStateChanged(null, -1, ret);
                    return;
                }
                BaseRender.DisplayMode displayMode;
                // The mode follows the screen shape: 1080 by 1920 gives PORTRAIT, 1920 by 1080
                // gives LANDSCAPE, and a size still at 0 by 0 also gives LANDSCAPE.
                if (screenWidth < screenHeight) {
                    displayMode = BaseRender.DisplayMode.PORTRAIT;
                } else {
                    displayMode = BaseRender.DisplayMode.LANDSCAPE;
                }

                mp4Surface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), displayMode, 0, 0, screenWidth, screenHeight);
                mp4Surface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                updateZOrder();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (giftListener != null) {
                            giftListener.onShowStart();
                        }
                    }
                });
                // Scheduled only after setup succeeded, counting from the moment the surface was
                // attached.
                mainHandler.postDelayed(bestTimeRunnable, bestTime);
            }
        });
    }

    @Override
    public void showPngGift(final IGiftInfo giftInfo, final String path) {
        this.giftInfo = giftInfo;
        final long bestTime = giftInfo.getScreenShottime();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Drops the load if another show call replaced giftInfo before this runnable ran.
                // No listener is told about the dropped gift.
                if (ImVirtualImageTextureView.this.giftInfo != giftInfo) {
                    LogManagerLite.getInstance().d("loadPng success but current giftinfo changed.  " + giftInfo);
                    return;
                }
                if (pngSurface != null) {
                    LogManagerLite.getInstance().d("loadPng success but current is run png gift, stop it.  " + giftInfo);
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
                }
                pngSurface = new PNGListBaseSurface();
                // On failure this follows the same pattern as showMp4Gift: the surface is released
                // and pngListener receives a null surface with a negative code.
                int ret = pngSurface.init(path, 1, pngListener);

                if (ret < 0 || null == glRenderer.addBaseRender(pngSurface, glRenderer.getScreenBaseSurface(getScreenSurface()), true) || null == glRenderer.addBaseRender(pngSurface, glRenderer.getLocalBaseSurface(), true)) {
                    if (ret >= 0) {
                        ret = -1;
                    }
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
                    pngListener.onPicturesStateChanged(null, -1, ret);
                    return;
                }
                BaseRender.DisplayMode displayMode;
                if (screenWidth < screenHeight) {
                    displayMode = BaseRender.DisplayMode.PORTRAIT;
                } else {
                    displayMode = BaseRender.DisplayMode.LANDSCAPE;
                }

                pngSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), displayMode, 0, 0, screenWidth, screenHeight);
                pngSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                updateZOrder();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (giftListener != null) {
                            giftListener.onShowStart();
                        }
                    }
                });

                mainHandler.postDelayed(bestTimeRunnable, bestTime);
            }
        });
    }

    @Override
    public void showVideoGift(final IGiftInfo giftInfo, final String path, final int source_type) {
        this.giftInfo = giftInfo;
        final long bestTime = giftInfo.getScreenShottime();
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // A running video gift is released without a report before the new one is set up.
                if (videoSurface != null) {
                    glRenderer.releaseBaseSurface(videoSurface);
                    videoSurface = null;
                }
                videoSurface = new VideoBaseSurface();
                int ret = videoSurface.init(path, source_type, videoSurfaceListener);
                // The gift must init and attach to both the screen and local targets. Otherwise
                // the surface is released and videoSurfaceListener reports the failure with a null
                // surface.
                if (ret < 0 || null == glRenderer.addBaseRender(videoSurface, glRenderer.getScreenBaseSurface(getScreenSurface()), true) || null == glRenderer.addBaseRender(videoSurface, glRenderer.getLocalBaseSurface(), true)) {
                    if (ret >= 0) {
                        ret = -1;
                    }
                    glRenderer.releaseBaseSurface(videoSurface);
                    videoSurface = null;
                    videoSurfaceListener.onVideoStateChanged(null, -1, ret);
                    return;
                }
                BaseRender.DisplayMode displayMode;
                if (screenWidth < screenHeight) {
                    displayMode = BaseRender.DisplayMode.PORTRAIT;
                } else {
                    displayMode = BaseRender.DisplayMode.LANDSCAPE;
                }

                videoSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(getScreenSurface()), displayMode, 0, 0, screenWidth, screenHeight);
                videoSurface.setViewportOnTarget(glRenderer.getLocalBaseSurface(), displayMode, 0, 0, getRecordVideoWidth(), getRecordVideoHeight());
                updateZOrder();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (giftListener != null) {
                            giftListener.onShowStart();
                        }
                    }
                });
                mainHandler.postDelayed(bestTimeRunnable, bestTime);
            }
        });
    }

    @Override
    public boolean showVirtual3D(final String fileFullPathName, boolean landscape, final boolean isBig, IGift3DBaseListener listener) {
        if (MTUtils.isValidString(fileFullPathName) && glRenderer != null) {
            // Listener and size flag are stored before the size check, so a deferred replay uses
            // them.
            virtual3DListener = listener;
            virtual3DFlag = isBig;
            // A deferred request returns false although it is kept. Only the latest deferred path
            // survives. The landscape argument plays no part here.
            if ((screenWidth == 0 || screenHeight == 0)) {//屏幕尺寸未知，暂存，尺寸变化后再显示
                pendingVirtual3D = true;
                pendingVirtual3DPath = fileFullPathName;
                return false;
            }
            // Cleared so that a later size change does not replay a request that has already been
            // queued.
            pendingVirtual3D = false;
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // isBig matters only when this call creates the engine surface. An existing
                    // surface keeps its size.
                    EngineSurfaceTextureBaseSurface base = createEngineSurface(isBig);
                    if (base != null) {
                        if (cartoonLayer != null) { //早前就在有layer，清除掉
                            cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                            cartoonLayer = null;
                        }
                        // Same wrapper as the gift layer, but routed to virtual3DListener: notify
                        // is forwarded and onRequireMessage passes (type, data).
                        cartoonLayer = base.createOgreBaseLayer("LAYER_CARTOON", fileFullPathName, new MTOgreBaseListener() {
                            @Override
                            public int onNotify(int type, int message, String data) {
                                return (virtual3DListener != null) ? virtual3DListener.onNotify(type, message, data) : 0;
                            }

                            @Override
                            public String onRequireMessage(String data, int type) {
                                return (virtual3DListener != null) ? virtual3DListener.onRequireMessage(type, data) : "";
                            }
                        });
                        if (cartoonLayer == null) {
                            if (virtual3DListener != null) {
                                virtual3DListener.onNotify(0x00001000, -1, "");
                            }
                        }
                    } else {
                        if (virtual3DListener != null) {
                            virtual3DListener.onNotify(0x00001000, -1, "");
                        }
                    }
                }
            });
            return true;
        }
        // As with showGiftEffect3D, the failure on this path goes to the listener stored by an
        // earlier call.
        if (virtual3DListener != null) {
            virtual3DListener.onNotify(0x00001000, -1, "");
        }
        return false;
    }

    @Override
    public boolean snapVirtualOgre(final String path) {
        // Returns true whether or not a cartoon layer exists to take the snapshot.
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).thumbnail(path);
                        }
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void stopCurrentMp4Gift() {
        // Cancelled on the calling thread right away, so onGiftBestTime cannot fire while the
        // queued release waits.
        mainHandler.removeCallbacks(bestTimeRunnable);
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mp4Surface != null) {
                    releaseMp4Surface();
                    // Success is reported only when an MP4 gift was actually playing. It passes
                    // through two main-thread posts: this one and notifyGiftSuccess's own.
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
                if (pngSurface != null) {
                    // Same pattern as stopCurrentMp4Gift: release on the renderer's queue, then a
                    // success report only if a PNG gift existed.
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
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
                if (videoSurface != null) {
                    // Same pattern as stopCurrentMp4Gift for the video gift surface.
                    glRenderer.releaseBaseSurface(videoSurface);
                    videoSurface = null;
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
    public void stopGiftEffect3D(final boolean isEffect) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (giftLayer != null) {
                        giftLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(giftLayer);
                        giftLayer = null;
                        if (isEffect && gift3DListener != null) {
                            // The notify type is errorCode (-66666), and the listener is told only
                            // when isEffect is true and a layer existed.
                            gift3DListener.onNotify(errorCode, -1, "");
                        }
                    }
                    // Runs even when no gift layer existed. It releases an engine surface that was
                    // left with no layers and keeps it while the cartoon layer remains.
                    clearEngineSurface();
                }
            });
        }
    }


    @Override
    public void stopVirtual3D(final boolean isEffect) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        cartoonLayer.getEngineSurfaceTextureBaseSurface().destroyOgreBaseLayer(cartoonLayer);
                        cartoonLayer = null;
                        if (isEffect && virtual3DListener != null) {
                            // Same report as stopGiftEffect3D, sent to the cartoon's listener.
                            virtual3DListener.onNotify(errorCode, -1, "");
                        }
                    }
                    // Keeps the shared engine surface alive while the gift layer still exists.
                    clearEngineSurface();
                }
            });
        }
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void releasePng2Surface() {
        // Public and also called from releaseSurfaces and destroyVirtualPng. The release always
        // happens later, on the renderer's queue.
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (png2Surface != null) {
                    glRenderer.releaseBaseSurface(png2Surface);
                    png2Surface = null;
                }

            }
        });
    }

    @Override
    public void virtual3DCommand(final String modelPath, final int handler, final String command) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // A command reaches only a cartoon layer of type MTOgreCartoonLayer. Without
                    // one, it is dropped with no report.
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).command(modelPath, handler, command);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DCommandSet(final String modelPath, final int handler, final List<String> commands) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // The command list is forwarded as given, under the same cartoon layer check
                    // as virtual3DCommand.
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) cartoonLayer).commandSet(modelPath, handler, commands);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void virtual3DViewPort(final float viewX, final float viewY, final float viewWidth, final float viewHeight) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (cartoonLayer != null) {
                        if (cartoonLayer instanceof MTOgreCartoonLayer) {
                            // The viewport is passed to the layer as a serialized settings string.
                            // Other MTLayerSettings fields keep their defaults.
                            MTLayerSettings settings = new MTLayerSettings();
                            settings.viewX = viewX;
                            settings.viewY = viewY;
                            settings.viewWidth = viewWidth;
                            settings.viewHeight = viewHeight;
                            String info = MTLayerSettings.serialInfo(settings);
                            ((MTOgreCartoonLayer) cartoonLayer).doSettings(info);
                        }
                    }
                }
            });
        }
    }



    @Override
    public int getViewHeight() {
        // Returns 0 for both view dimensions, whatever the layout.
        return 0;
    }

    @Override
    public int getViewWidth() {
        return 0;
    }

    @Override
    public void setSurfaceSize(String uid, int width, int height) {


    }

    @Override
    public void setPreviewVisibleByPos(int pos, boolean isVideoShow, boolean isUserImg) {

    }

    @Override
    public int setLiveSurface(SurfaceTexture surface, int index, int width, int height) {
        // Returns 0 without using the texture or the size.
        return 0;
    }

    @Override
    public int getSurfaceWidth() {
        // Returns 0 for both surface dimensions, independent of screenWidth and screenHeight.
        return 0;
    }

    @Override
    public int getSurfaceHeight() {
        return 0;
    }

    @Override
    public void setViewLayoutAndMode(int pos, Rect rect, DisplayMode mode) {

    }

    @Override
    public void updateHaemal(float[] positionStart, float[] sizeStart, float alphaStart, float angleStart, float[] positionEnd,
            float[] sizeEnd, float alphaEnd, float angleEnd) {


    }

    @Override
    public void addLive(RenderItemInfo item, int insertIndex, Rect location, boolean isVisible) {


    }

    @Override
    public void setHardLiveBitrate(int mBiterate) {

    }

    @Override
    public void setCameraPreviewImage(Bitmap bmpPath) {


    }

    @Override
    public void setOnPlayerNetStatsListener(IPlayerNetStatsListener listener) {

    }

    @Override
    public void showVirtualPKActionName(int actionType, int styleType, int showTime, String userNmae) {


    }

    @Override
    public void enableTopRenderView(final TextureView view) {
    }

    @Override
    public void setH5PlayVideoCallBack(IH5PlayVideoListener callBack) {


    }

    @Override
    public int callCocosCommonProc(String key, int who, String value, String value2, int bufLen) {
        return 0;
    }

    @Override
    public void drawDropBloodBitmap(Bitmap left, Bitmap right) {


    }

    @Override
    public void updateDropBloodBitmap(float a, float b) {


    }

    @Override
    public void setH5TextureView(TextureView nameView, TextureView livingView) {
    }

    @Override
    public int addGestureResInfo(String gesture, String switchResPath) {
        return 0;
    }

    @Override
    public void setWarningListener(IWarningListener listener) {

    }

    @Override
    public void startRecordVideo(int width, int height, int fps, int bitrate, int gopSize) {

    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean mirror) {

    }

    @Override
    public boolean setAuxFilter(String filterPath, int type) {
        return false;
    }

    @Override
    public void setInBackground(boolean background) {

    }

    @Override
    public void releaseGameBitmap() {


    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean clearLastFrame, boolean force) {

    }

    @Override
    public void setStarWaterMark(String path, Bitmap bitmap) {

    }

    @Override
    public boolean setZoom(int zoom) {

        return false;
    }

    @Override
    public void turnOffFlash() {
    }

    @Override

    public void stopLive() {

    }

    @Override
    public void removeBackgroundGradient() {

    }

    @Override
    public void changePostion(String uid, int position) {

    }

    @Override
    public void createVirtualPng(String uid, String path, AniConfigInfo info, long duration, int time, int time1, String bg, String config, IGiftShowListener listener) {
    }

    @Override
    public void setVirtualLiveBgImage(Bitmap bitmap) {


    }

    @Override
    public void setVirtualPK(boolean isMultiPK) {

    }

    @Override
    public Map<String, Object> getMediaInformation() {
        // Returns null rather than an empty map.
        return null;
    }

    @Override
    public boolean selectGuardGiftEffect3DTrack(int track, int type) {

        // Returns false, unlike selectGiftEffect3DTrack, which returns true.
        return false;
    }

    @Override
    public int getZoom() {
        return 0;
    }

    @Override
    public void stopCamera() {
    }


    @Override
    public void stopLive(int liveIndex) {

    }

    @Override
    public void addH5Video(H5PlayVideoInfo info) {


    }

    @Override
    public boolean isZoomSupported() {

        return false;
    }

    @Override
    public void setUseManualZorder(boolean isManual) {

    }

    @Override
    public void setLiveMirror(boolean isMirror) {
    }

    @Override
    public void updateInvadeBitmap(Bitmap invadeBitmap) {

    }

    @Override
    public void startLive(IVideoRecordListener listener, int liveIndex, int previewLevel) {

    }

    @Override
    public void addLive(RenderItemInfo item, int insertIndex, Rect location, boolean isVisible, boolean needMirror) {

    }

    @Override
    public void setBeauty(float whiteLevel, float dermabrasionLevel, float ruddyLevel, float leaveWhiteFlag, float leaveRedFlag, boolean hasFaceU) {

    }

    @Override
    public boolean isFrontCamera() {
        // Returns false, so applyFaceInfo marks every filled face as not from the front camera.
        return false;
    }

    @Override
    public void setMountsListener(IGiftShowListener listener) {

    }

    @Override
    public void stopMounts() {

    }

    @Override
    public void setShowSticker(boolean isShow) {

    }

    @Override
    public void setAutoChangeFirstLive(boolean isChange) {

    }

    @Override
    public void setCameraControlCallback(ICameraControlCallback actions) {

    }

    @Override
    public void startRecordAudio() {

    }

    @Override
    public void onCocosTouchEvent(MotionEvent event, boolean capturedChanged, boolean capturingChanged) {


    }

    @Override
    public boolean onCocosKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setFilter(int filterType, String filterPath, float filterStrength) {

    }

    @Override
    public void addFloatHeart(int x, int y, int w, int h, int startX, int startY, int durationTime) {

    }

    @Override
    public int getRecordVideoHeight() {

        // Returns 0. The show gift methods and showFaceU use the record size for their
        // local-target viewports.
        return 0;
    }

    @Override
    public int getRecordVideoWidth() {

        return 0;
    }

    @Override
    public int getLiveVideoHeight() {
        // Returns 0. showFaceU uses the live size for its live-target viewport.
        return 0;
    }

    @Override
    public int getLiveVideoWidth() {
        return 0;
    }

    @Override
    public void initFloatHeart(String[] heartImgArr) {

    }

    @Override
    public void setLinkHostInEngine(Object view) {

    }

    @Override
    public int initCocosRender() {
        return 0;
    }

    @Override
    public boolean snapScreen(IScreenshotListener listener) {

        // Returns false without calling the listener.
        return false;
    }

    @Override
    public void setFocusTouch(int x, int y, boolean isAutoFouce) {
    }

    @Override
    public void turnOnFlash() {

    }

    @Override
    public void setMusicTitileAlpha(float alpha) {

    }

    @Override
    public void clearGameBitmap() {


    }

    @Override
    public void removeLiveByUid(String uid, int liveIndex) {

    }

    @Override
    public void setShowFloatHeart(boolean isShow) {

    }

    @Override
    public void showLyricsString(String text, String color) {

    }

    @Override
    public void setAudioMode(boolean isShow) {
    }

    @Override
    public void removeLiveByPos(int pos, int liveIndex) {

    }

    @Override
    public void setVideoRecordListener(IVideoRecordListener listener) {

    }

    @Override
    public void stopVirtualLive(boolean isEffect) {

    }

    @Override
    public void setAutoCalcLayoutWhenLandscapeVideo(boolean isAutoCount) {
    }

    @Override
    public boolean showGiftBuff3D(String fileFullPathName, IGift3DBaseListener listener, boolean landscape) {

        // Returns false without notifying the listener, unlike the failure path of
        // showGiftEffect3D.
        return false;
    }

    @Override
    public void onConfigurationChanged() {


    }

    @Override
    public void stopGiftBuff3D(boolean isEffect) {

    }

    @Override
    public void setBeauty(float whiteLevel, float dermabrasionLevel, float ruddyLevel, float leaveWhiteFlag, float leaveRedFlag, Map<String, Float> table, int resolutionLevel) {

    }

    @Override
    public void setLiveVisibleByUid(String uid, boolean isShow) {

    }

    @Override
    public boolean showLinkPk(Bitmap pkBitmap) {

        return false;
    }

    @Override
    public boolean showMounts(String fileFullPathName, GiftRenderType type) {
        // Returns false for every path and type.
        return false;
    }

    @Override
    public boolean snapVirtual3D(final IScreenshotListener listener) {
        // Returns false without calling the listener. Cartoon snapshots go through snapVirtualOgre
        // instead.
        return false;
    }

    @Override
    public void dismissLinkPk() {

    }

    @Override
    public boolean setPreViewAuxFilter(Rect location, String filterPath, int type) {
        return false;
    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void setBackgroundGradient(int[] colors, float[] positions) {


    }

    @Override
    public boolean showVirtualLive(String filePath, boolean isBig, IGift3DBaseListener listener) {

        // Returns false without notifying the listener, so the 3D cartoon is shown only through
        // showVirtual3D.
        return false;
    }

    @Override
    public void setBackgroundImage(Bitmap backgoundBitmap) {

    }

    @Override
    public void setViewBackgroundColor(int color, float x, float y, float width, float height) {

    }

    @Override
    public void setViewLayout(String uid, Rect location) {

    }

    @Override
    public void enableAudioVolumeIndication(boolean included, IVideoAudioVolumeListener listener) {

    }

    @Override
    public void setLiveVideoSize(int width, int height) {

    }

    @Override
    public int getMaxZoom() {

        return 0;
    }

    @Override
    public boolean showVirtualPK(String filePath, Bitmap oneTop3DPKBitmap, Bitmap oneBottom3DPKBitmap, Bitmap oneSmall3DPKBitmap, Bitmap oneTopImgBitmap,
                                 String userName, float[] oneRects, float[] oneRotations, float topX, float bottomY, float[] towRects, float[] towRotations, float towY,
                                 float top3DSacle, float bottom3DSacle, float small3DSacle, float topImgSacle, float downImgScale, IGift3DBaseListener listener) {


        // Returns false and leaves the listener uncalled.
        return false;
    }

    @Override
    public void setOtherRenderView(TextureView renderView, ISurfaceHolderCallBack callback) {

    }

    @Override
    public void updataVirtualLiveImage(boolean isOpen, boolean isSaveLastFrame) {

    }

    /**
     * Empty, although releaseAll calls it.
     */
    @Override
    public void stopVirtualPK(boolean isEffect) {

    }

    @Override
    public boolean isMuteLocalCamera() {

        return false;
    }

    @Override
    public boolean isMuteLocalVideoStream() {
        return false;
    }

    @Override
    public boolean isSupportFlash() {

        return false;
    }

    @Override
    public void setLiveVisibleByPos(int pos, boolean isShow) {

    }

    @Override
    public void showMusicTitleString(String name) {

    }

    @Override
    public void setShowInvadeBitmap(boolean isShow) {

    }

    @Override
    public void setShowMounts(boolean isShow) {

    }

    @Override
    public void dismissMusicTitleString() {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public void setViewBackgroundColor(int color, float alpha, float x, float y) {

    }

    @Override
    public void showOtherLiveScreen(android.graphics.Rect location) {

    }

    @Override
    public boolean onCocosKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setForceCameraFaceFindSwitch(boolean isFound) {

    }

    @Override
    public boolean showEffect3D(EffectInfo3D myEffecInfo) {

        return false;
    }

    @Override
    public int addGestureResInfo(List<GestureTransferInfo> gestureList) {
        return 0;
    }

    @Override
    public void stopGuardGiftEffect3D(boolean isEffect) {

    }

    @Override
    public boolean showGuardGiftEffect3D(String fileFullPathName, IGift3DBaseListener listener) {

        // Returns false and leaves the listener uncalled.
        return false;
    }

    @Override
    public void setGuardGiftEffect3D(boolean isGone) {

    }

    @Override
    public void setGiftVirtual3D(boolean isShow) {

    }

    @Override
    public void setGiftBuff3D(boolean isShow) {

    }

    @Override
    public void releaseOtherScreen() {

    }

    @Override
    public void addOrModifyLive(RenderItemInfo item, Rect location) {

    }

    @Override
    public void changeVirtualLiveMode(int dstMode) {

    }

    @Override
    public void addLive(RenderItemInfo item, Rect location) {

    }

    @Override
    public void dismissFaceUEffect() {

    }

    @Override
    public void showFaceUEffect(String path, IGiftInfo giftInfo, boolean faceUrotation, int faceUCount) {

    }

    @Override
    public boolean getFacePointF(PointF[] facePoints, boolean isFront) {
        // Returns false without filling the array. The fixed face layout is reachable through
        // fillFacePoints.
        return false;
    }

    @Override
    public boolean getFacePointF(FaceUFaceInfo faceUFaceInfo, boolean isFront) {
        return false;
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
    public long getCurrentStreamTime(int liveIndex) {
        return 0L;
    }

    @Override
    public void stopRecordVideo(boolean save) {

    }

    @Override
    public void stopRecordAAC() {

    }

    @Override
    public boolean hasMakeStarMark(String path) {
        return false;
    }

    @Override
    public void setViewLayout(int viewId, Rect layout) {

    }

    @Override
    public void setViewLayoutAndZorder(int viewId, Rect layout, int zorder) {
    }

    @Override
    public void removeBackgroundImage() {

    }

    @Override
    public boolean showGift(IGiftInfo myGiftInfo) {
        // Returns false. Gifts are shown through showMp4Gift, showPngGift and showVideoGift.
        return false;
    }

    @Override
    public void onStickerAdd(Sticker sticker) {

    }

    @Override
    public void onStickerDelete(Sticker sticker) {

    }

    @Override
    public void onStickerMove(Sticker sticker) {

    }

    @Override
    public void onStickerTextChange(Sticker sticker) {

    }

    @Override
    public IVideoRenderRecorder queryRecordInterface() {
        // Returns null, so callers get no recorder from this view.
        return null;
    }

    @Override
    public void updateGameBitmap(List<BitmapBean> list, int width, int height) {

    }
}
