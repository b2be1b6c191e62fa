/*
 * Renders a virtual character on a transparent TextureView through per-view GL and engine renderer
 * instances, either as a live 3D cartoon layer drawn into an offscreen engine surface or as a PNG
 * frame sequence that the engine first writes to files and then plays back. Setup creates a screen
 * surface whose size callback records the view size, repaints the background and replays any 3D
 * request that arrived before the size was known. For PNG output, an animation config becomes
 * layer commands; frame lists come from a JSON cache or from generator notifications and fill a
 * PngVirtualArray, which the PNG surface reads until the show deadline. Surface work is queued on
 * the renderer, listener calls are posted to the main thread, and a detach tears everything down
 * for rebuilding on the next attach.
 */
package com.bralefen.virtualimage.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;

import com.engine.logfile.LogManager;
import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.editvideo.sdk.BaseProc;
import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.info.AniConfigInfo;
import com.bralefen.info.BitmapBean;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.utils.FileUtilsLite;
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
import com.bralefen.virtualimage.info.VirtualAniInfo;
import com.bralefen.virtualimage.manager.VirtualConfig;
import com.bralefen.virtualimage.manager.VirtualGoodsListManager;
import com.mediatools.ogre.MTOgreCartoonLayer;
import com.mediatools.ogre.base.MTDeviceInfo;
import com.mediatools.ogre.base.MTLayerSettings;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.mediatools.ogre.base.MTOgreBaseListener;
import com.mediatools.utils.MTSize;
import com.mediatools.utils.MTUtils;
import com.nativecore.utils.LogDebug;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.PNGList2BaseSurface;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the virtual-image members of IVideoRenderViewInterface have bodies; the 3D path centres on
 * virtual3DSurface and ogreLayer, and the PNG path on pngArray, pngSurface and the generator layer
 * tracked by layerCreated.
 */
public class VirtualImageTextureView extends TextureView implements IVideoRenderViewInterface {
    private static final String TAG = "VirtualImageTextureView";

    /**
     * Obtained only on Lollipop and later on a non-emulator device, so it can be null; every PNG
     * generator call first checks it.
     */
    BaseEngineRenderer engineRenderer;
    /**
     * 保存引擎内部自生成的数据指针，用于统一管理和释放
     */
    private Object screenSurface;

    /**
     * Installed as this view's SurfaceTextureListener, so the shared renderer follows the
     * TextureView's surface lifecycle for screenSurface.
     */
    private SurfaceHolderCallback surfaceCallback;
    private VideoRenderSurfaceViewCallback surfaceViewCallback;
    private PNGList2BaseSurface pngSurface;
    /**
     * Live array that generator notifications fill and pngListener reads frames from; it is reused
     * and reset between PNG shows.
     */
    PngVirtualArray pngArray;
    /**
     * Snapshot of pngArray that getPngArray refreshes and hands to createPngListener, so callers
     * never get the array being filled.
     */
    PngVirtualArray cachedPngArray;
    //会执行多次回调
    OnCreatePngListener createPngListener;
    private OnSurfaceChangeListener surfaceChangeListener;

    /**
     * Passed as the first onNotify argument when stopVirtual3D(true) tears down a layer that
     * existed; public so a caller can pick the code it expects.
     */
    public int stopNotifyCode = -66666;
    /**
     * Created lazily by createVirtual3DSurface and reused while it exists; cleared when released.
     */
    private EngineSurfaceTextureBaseSurface virtual3DSurface;
    /**
     * At most one 3D layer at a time; showVirtual3D destroys the old one before creating a new
     * one.
     */
    private MTOgreBaseLayer ogreLayer;
    private IGift3DBaseListener gift3DListener;
    private SingleBaseGlRenderer glRenderer = null;
    /**
     * 屏幕宽度
     */
    private int viewWidth = 0;

    /**
     * 屏幕高度
     */
    private int viewHeight = 0;
    private IVideoRenderListener renderListener;
    /**
     * Set on detach so the next attach rebuilds the renderers that releaseAll freed.
     */
    private boolean needsReinit;
    /**
     * Target for every listener callback and every PNG generator step, so those run in posting
     * order on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * When true, neither BaseProc.init nor setupRenderer runs, so glRenderer and engineRenderer
     * stay null.
     */
    private static final boolean isEmulator;
    static {
        isEmulator = TextUtils.equals("AOSP on ARM Emulator",
                android.os.Build.MODEL);
        if (!isEmulator) BaseProc.init();
    }

    /**
     * Read only when setupRenderer runs, so a change affects views set up afterwards; it picks 5
     * instead of 15 as the first newScreenSurface argument.
     */
    public static boolean lowFpsMode = false;

    /**
     * Used only for the 3D surface viewport; the PNG surface always uses FIT.
     */
    private BaseRender.DisplayMode displayMode = BaseRender.DisplayMode.FIT;
    /**
     * Refreshed in each screen-size callback with the size and display metrics.
     */
    private MTDeviceInfo deviceInfo = new MTDeviceInfo();
    /**
     * Set by showVirtual3D while the view size is still zero; restoreVirtual3D replays the stored
     * path and flag once a size arrives, and stopVirtual3D clears it.
     */
    private volatile boolean pendingVirtual3D = false;
    private String pendingVirtual3DPath = null;
    private volatile boolean pendingFlag = false;

    /**
     * When true, updateVirtual3DViewport uses the four fields below instead of the full view
     * rectangle; all five are written together on the renderer queue.
     */
    private volatile boolean viewportOverride = false;
    private volatile int viewportX = 0;
    private volatile int viewportY = 0;
    private volatile int viewportWidth = 0;
    private volatile int viewportHeight = 0;

    /**
     * Returns the existing 3D surface if there is one, otherwise builds, initialises and attaches
     * a new one, returning null and leaving the field null on any failure. It reads the renderer's
     * screen surface, so showVirtual3D calls it from a queued runnable.
     */
    private EngineSurfaceTextureBaseSurface createVirtual3DSurface(final boolean wideSurface) {
        if (this.engineRenderer == null || this.glRenderer == null) {
            Log.e("VirtualImageTextureView", "createPositive3DSurfaceTexture() mBaseEngineRenderer = " + this.engineRenderer, new Exception("VirtualImageTextureView"));
            return null;
        } else if (this.virtual3DSurface != null) {
            return this.virtual3DSurface;
        } else {
            EngineSurfaceTextureBaseSurface surface;
            int virtual3dWidth;
            int virtual3dHeight;
            // Size choice: wideSurface gives a 1280x1280 square; otherwise orientation decides,
            // e.g. a 1080x1920 view is not wider than tall, so it gets 720x1280, while 1920x1080
            // gets 1280x720.
            if (wideSurface) {
                virtual3dWidth = 1280;
                virtual3dHeight = 1280;
            } else if (VirtualImageTextureView.this.viewWidth > VirtualImageTextureView.this.viewHeight) {
                virtual3dWidth = 1280;
                virtual3dHeight = 720;
            } else {
                virtual3dWidth = 720;
                virtual3dHeight = 1280;
            }

            this.virtual3DSurface = new EngineSurfaceTextureBaseSurface(virtual3dWidth, virtual3dHeight, this.engineRenderer);
            // A negative init result abandons the surface before it is attached anywhere, so only
            // the field needs clearing.
            int ret = this.virtual3DSurface.init(null, null);
            if (ret < 0) {
                this.virtual3DSurface = null;
                return null;
            } else if (this.glRenderer.addBaseRender(this.virtual3DSurface, this.glRenderer.getScreenBaseSurface(screenSurface), true) == null) {
                surface = this.virtual3DSurface;
                if (surface != null) {
                    this.glRenderer.releaseBaseSurface(surface);
                    this.virtual3DSurface = null;
                }

                return null;
            } else {
                // Placed only after a successful attach, because the viewport is set relative to
                // the screen surface.
                updateVirtual3DViewport();
                surface = this.virtual3DSurface;
                return surface;
            }
        }
    }

    /**
     * Releases the surface only when it has no layers left and returns null in that case,
     * otherwise returns the same surface, so callers can assign the result straight back to their
     * field.
     */
    private EngineSurfaceTextureBaseSurface releaseSurfaceIfEmpty(EngineSurfaceTextureBaseSurface surface) {
        if (surface != null && surface.getLayersSize() == 0) {
            this.glRenderer.releaseBaseSurface(surface);
            surface = null;
        }
        return surface;
    }

    private void releaseVirtual3DSurface() {
        if (this.virtual3DSurface != null) {
            this.virtual3DSurface = this.releaseSurfaceIfEmpty(this.virtual3DSurface);
        }

    }

    /**
     * setOpaque(false) lets content behind the view show wherever the transparent background is
     * not covered.
     */
    private void setupView() {
        setOpaque(false);
        setupRenderer();
    }

    private void initViews(Context context) {
        setupView();
    }

    /**
     * Both renderer instances are keyed by this view's hashCode, the same key releaseAll uses to
     * release them, so a view must be released before another setup under the same key.
     */
    private void setupRenderer() {
        if (!isEmulator) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                engineRenderer = BaseEngineRenderer.getInstance(hashCode(), getContext().getApplicationContext(), false);
            }
            glRenderer = SingleBaseGlRenderer.getInstance(hashCode());
            if (glRenderer == null) {
                return;
            }
            // Chosen once per setup from lowFpsMode and passed as the first newScreenSurface
            // argument.
            int SCREEN_BACK_SURFACE = lowFpsMode ? 5 : 15;
            // screenSurface is assigned inside this runnable, and the SurfaceHolderCallback built
            // after the call reads it, so the setup depends on the runnable having run by then.
            glRenderer.SyncQueueEvent(0, new Runnable() {
                @Override
                public void run() {
                    screenSurface = glRenderer
                            .newScreenSurface(SCREEN_BACK_SURFACE, new BaseGLRenderer.ScreenSurfaceListener() {
                                @Override
                                public void onScreenSurfaceDrawnFirst() {

                                }

                                @Override
                                public void onScreenSurfaceCreated() {

                                }

                                @Override
                                public void onScreenSurfaceChanged(final int width, final int height) {
                                    // Stored before posting, so showVirtual3D's zero-size check on
                                    // the main thread already sees the new size when the pending
                                    // request is replayed.
                                    viewWidth = width;
                                    viewHeight = height;
                                    MTSize size = new MTSize(viewWidth, viewHeight);
                                    deviceInfo.width = size.getWidth();
                                    deviceInfo.height = size.getHeight();
                                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                                    if (displayMetrics != null) {
                                        deviceInfo.density = displayMetrics.density;
                                        deviceInfo.xdpi = displayMetrics.xdpi;
                                        deviceInfo.ydpi = displayMetrics.ydpi;
                                    }
                                    // Background redraw, replay of a pending 3D show and the size
                                    // listener run on the main thread, in that order, so a
                                    // replayed 3D surface is sized from the new dimensions.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            drawScreenBackground();
                                            restoreVirtual3D();
                                            if (surfaceChangeListener != null) {
                                                surfaceChangeListener.onSurfaceChanged(width, height);
                                            }
                                        }
                                    });
                                    // Queued rather than run inline so the PNG viewport is updated
                                    // through the renderer queue.
                                    updatePngViewport();
                                }
                            });
                    LogManager.getLogManager().e(TAG, "releaseData", 208, TAG, "mBaseGlRenderer.initialize = " + screenSurface.toString());
                }
            });
            //默认填充颜色，否则看不到
            drawScreenBackground();
            surfaceCallback = new SurfaceHolderCallback(glRenderer, screenSurface);
            setSurfaceTextureListener(surfaceCallback);
        }
    }

    /**
     * Each notify method posts to the main thread and reads giftShowListener only when the post
     * runs, so the listener set at that moment receives the call, and nothing happens if it is
     * null.
     */
    private void notifyGiftError() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onShowGiftError(null);
                }
            }
        });
    }

    private void notifyShowStart() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onShowStart();
                }
            }
        });
    }

    private void notifyShowSuccess() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (giftShowListener != null) {
                    giftShowListener.onShowSuccessed();
                }
            }
        });
    }

    /**
     * Runs inside releaseAll's synchronous runnable; unlike releaseVirtual3DSurface it releases
     * the 3D surface whether or not layers remain. The following calls also queue a PNG surface
     * release and post a generator-layer destroy, which find the surface already gone.
     */
    private void releaseSurfaces() {
        if (this.virtual3DSurface != null) {
            glRenderer.releaseBaseSurface(this.virtual3DSurface);
            this.virtual3DSurface = null;
        }
        if (pngSurface != null) {
            glRenderer.releaseBaseSurface(pngSurface);
            pngSurface = null;
        }
        releasePngSurface();
        destroyVirtualPng();
    }

    /**
     * Called after each size change: a pending request is replayed with fromPending true,
     * otherwise an existing 3D surface is re-fitted to the new view size on the renderer queue.
     */
    private void restoreVirtual3D() {
        if (this.pendingVirtual3D) {
            showVirtual3D(this.pendingVirtual3DPath, true, this.pendingFlag, this.gift3DListener);
        } else if (this.virtual3DSurface != null) {
            this.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    VirtualImageTextureView.this.updateVirtual3DViewport();
                }
            });
        }

    }

    /**
     * Clears the screen surface to fully transparent black and draws it, so the view shows its
     * transparent background before any content is added.
     */
    private void drawScreenBackground() {
        // 默认填充颜色，否则看不到
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                BaseSurface baseSurface = glRenderer.getScreenBaseSurface(screenSurface);
                if (baseSurface != null) {
                    baseSurface.setBackgroundColor(0.0f, 0.0f, 0.0f, 0.0f);
                }
                glRenderer.drawScreenBaseSurface(screenSurface);
            }
        });
    }

    /**
     * Re-fits the PNG surface to the whole view with FIT; nothing happens when no PNG surface
     * exists.
     */
    private void updatePngViewport() {
        this.glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (VirtualImageTextureView.this.pngSurface != null) {
                    VirtualImageTextureView.this.pngSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface), BaseRender.DisplayMode.FIT, 0, 0, viewWidth, viewHeight);
                }
            }
        });
    }

    /**
     * Must run where the renderer's screen surface may be touched; all callers invoke it from
     * queued runnables or from createVirtual3DSurface, which itself runs queued.
     */
    private void updateVirtual3DViewport() {
        if (this.virtual3DSurface != null) {
            if (this.viewportOverride) {
                this.virtual3DSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenSurface), displayMode, this.viewportX, this.viewportY, this.viewportWidth, this.viewportHeight);
            } else {
                this.virtual3DSurface.setViewportOnTarget(this.glRenderer.getScreenBaseSurface(screenSurface), displayMode, 0, 0, viewWidth, viewHeight);
            }
        }
    }

    /**
     * pngListener compares it with SystemClock.elapsedRealtime(), so it is an absolute deadline,
     * not a duration; e.g. elapsedRealtime() + 5000 plays frames for about five seconds and then
     * reports success.
     */
    private long showTimeout = 0;

    public long getShowTimeout() {
        return showTimeout;
    }


    /**
     * The first call copy-constructs the snapshot, which forces looping on if pngArray is
     * non-null; later calls copy fields, including looping, through updateFrom. A null pngArray
     * yields an empty, non-looping snapshot on the first call and leaves it unchanged afterwards.
     */
    public PngVirtualArray getPngArray() {
        if (cachedPngArray == null) {
            cachedPngArray = new PngVirtualArray(pngArray);
        } else {
            cachedPngArray.updateFrom(pngArray);
        }
        return cachedPngArray;
    }

    /**
     * Ensures the PNG surface is created and the first onPngCreated is posted only once per
     * generation, whichever of the first-frame, completion or cache paths gets there first.
     */
    boolean pngLayerReady = false;

    IGiftShowListener giftShowListener = null;

    @Override
    public void createVirtualPng(String resourceName, String layerPath, final AniConfigInfo aniConfig, final long timeout, final int width, final int height, final String cachePath, String resourceTag, IGiftShowListener listener) {
        giftShowListener = listener;
        showTimeout = timeout;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any previous generator layer is destroyed before a new one is created; an
                // exception there is only printed.
                try {
                    if (engineRenderer != null)
                        engineRenderer.destroyPNGGeneratorLayer();
                    layerCreated.set(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (engineRenderer != null) {
                    // The duration scaling changes the caller's beans in place, e.g. 2500 becomes
                    // 2.5, so a given config object must only be passed in once.
                    VirtualImageTextureView.this.aniConfig = aniConfig;
                    if (VirtualImageTextureView.this.aniConfig != null) {
                        // 时长由毫秒换算为秒
                        if (VirtualImageTextureView.this.aniConfig.getActions() != null && VirtualImageTextureView.this.aniConfig.getActions().size() > 0) {
                            for (AniConfigInfo.AnimateBean animateBean : VirtualImageTextureView.this.aniConfig.getActions()) {
                                animateBean.setDuration(animateBean.getDuration() / 1000.0f);
                            }
                        }
                        if (VirtualImageTextureView.this.aniConfig.getAnimate() != null && VirtualImageTextureView.this.aniConfig.getAnimate().size() > 0) {
                            for (AniConfigInfo.AnimateBean animateBean : VirtualImageTextureView.this.aniConfig.getAnimate()) {
                                animateBean.setDuration(animateBean.getDuration() / 1000.0f);
                            }
                        }
                        // setLooping(false) empties the array's action list and map and resets its
                        // cursor, so playback shows at most the base path until new frames arrive.
                        if (VirtualImageTextureView.this.pngArray == null)
                            VirtualImageTextureView.this.pngArray = new PngVirtualArray();
                        VirtualImageTextureView.this.pngArray.setLooping(false);
                        VirtualImageTextureView.this.pngArray.resourceName = resourceName;
                        VirtualImageTextureView.this.pngArray.resourceTag = resourceTag;
                        // The snapshot is reset the same way so a consumer holding it stops
                        // cycling old actions.
                        if (cachedPngArray == null)
                            cachedPngArray = new PngVirtualArray(pngArray);
                        cachedPngArray.setLooping(false);
                        cachedPngArray.resourceName = resourceName;
                        cachedPngArray.resourceTag = resourceTag;
                        // The manager's constructor points pngArray at the config's animate list
                        // and at a map with an empty entry for each accepted action.
                        aniManager = new VirutalAniManager(aniConfig, resourceName,timeout,pngArray);
                        // A readable cache restores every action's frames at once: looping starts,
                        // the surface is created and the listener fires once, with no generator. A
                        // bad cache file is deleted so the generator's completion can write a
                        // fresh one.
                        if (!TextUtils.isEmpty(cachePath)) {
                            if (aniManager.loadCache(aniConfig, cachePath, pngArray)) {
                                if (pngArray != null)
                                    pngArray.setLooping(true);
                                createPngSurface(width, height);
                                if (VirtualImageTextureView.this.createPngListener != null) {
                                    VirtualImageTextureView.this.createPngListener.onPngCreated(getPngArray(), timeout);
                                }
                                pngLayerReady = true;
                                return;
                            } else {
                                FileUtilsLite.deleteFile(cachePath);
                            }
                        }
                        pngLayerReady = false;
                        // A result of 0 means the layer was created; the engine then reports
                        // progress through onNotify. pathList collects frame paths across frame
                        // notifications until an action-done notification assigns them to that
                        // action.
                        int result = engineRenderer.createPNGGeneratorLayer("LAYER_CARTOON", layerPath, aniManager.getLayerCommands(), width, height, new MTOgreBaseListener() {
                            ArrayList<String> pathList = new ArrayList<>();

                            @Override
                            public int onNotify(int id, int value, String description) {
                                switch (id) {
                                    // 生成出错
                                    case 4096: {
                                        LogManagerLite.getInstance().reportEvent("PNGGeneratorLayer::onNotify(id: EM_MT_NTFY_Error,id = " + id + ", value = " + value + ", desc = " + (description == null ? "" : description));
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The layerCreated check keeps this error path from
                                                // destroying a layer that a completion or another
                                                // error has already destroyed.
                                                if (engineRenderer != null && layerCreated.get()) {
                                                    engineRenderer.destroyPNGGeneratorLayer();
                                                    layerCreated.set(false);
                                                }
                                                if (giftShowListener != null) {
                                                    giftShowListener.onShowGiftError(null);
                                                }

                                            }
                                        });
                                        break;
                                    }
                                    // 生成了一帧图片，description 为图片路径
                                    case 8: {
                                        // The first frame notification creates the surface; with
                                        // value 1 its path becomes the base path, which nextFrame
                                        // returns while not looping, so that picture is shown
                                        // while generation continues.
                                        if (!pngLayerReady) {
                                            if (value == 1 && pngArray != null) {
                                                pngArray.setBasePath(description);
                                            }
                                            createPngSurface(width, height);
                                            pngLayerReady = true;
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (createPngListener != null) {
                                                        createPngListener.onPngCreated(getPngArray(), timeout);
                                                    }
                                                }
                                            });
                                        }
                                        // Frames with any value other than 1 are only reported and
                                        // never added to an action.
                                        if (value == 1) {
                                            pathList.add(description);
                                        } else {
                                            String tmpDesc = description == null ? "" : description;
                                            LogManagerLite.getInstance().reportEvent("createPNGGeneratorLayer failed， id = " + id + ", value = " + value + ", desc = " + tmpDesc);
                                        }
                                        break;
                                    }
                                    // 一个动作的帧已生成完，description 为动作 key
                                    case 16584: {
                                        // Hands the collected paths to the action named by
                                        // description and empties the list for the next action; an
                                        // empty key leaves the paths to be merged into the next
                                        // action.
                                        if (pngArray != null && !TextUtils.isEmpty(description)) {
                                            pngArray.addFramePaths(description, pathList);
                                            pathList.clear();
                                        }
                                        break;
                                    }
                                    // 全部生成完成
                                    case 16580: {
                                        if (pngArray != null) {
                                            // Looping lets nextFrame start cycling the actions;
                                            // the listener then receives a second onPngCreated
                                            // with the filled snapshot.
                                            pngArray.setLooping(true);
                                        }
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (createPngListener != null) {
                                                    createPngListener.onPngCreated(getPngArray(), timeout);
                                                }
                                            }
                                        });
                                        if (!pngLayerReady) {
                                            createPngSurface(width, height);
                                            pngLayerReady = true;
                                        }
                                        // Saved only on this completion path, after every action
                                        // has its frames, so a cache is never written
                                        // mid-generation.
                                        if (aniManager != null && !TextUtils.isEmpty(cachePath)) {
                                            aniManager.saveCache(cachePath);
                                        }
                                        // The finished generator is destroyed on the main thread,
                                        // after the queued listener post above.
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (engineRenderer != null) {
                                                    if (layerCreated.get()) {
                                                        engineRenderer.destroyPNGGeneratorLayer();
                                                        layerCreated.set(false);
                                                    }
                                                }
                                            }
                                        });
                                        break;
                                    }
                                    default:
                                        break;
                                }
                                return 0;
                            }

                            @Override
                            public String onRequireMessage(String key, int ext) {
                                return null;
                            }
                        });

                        // On success layerCreated is set and the runnable returns; generator
                        // notifications then drive the rest.
                        if (result == 0) {
                            layerCreated.set(true);
                            return;
                        }
                        layerCreated.set(false);
                        LogManager.getLogManager().i(TAG, "createPNGGeneratorLayer = " + result);
                    } else {
                        layerCreated.set(false);
                    }
                }
                // Reached when the config is null or layer creation fails; any generator layer is
                // destroyed and an error is reported. With no engine renderer only the error is
                // reported.
                if (engineRenderer != null) {
                    engineRenderer.destroyPNGGeneratorLayer();
                    layerCreated.set(false);
                }
                if (giftShowListener != null) {
                    giftShowListener.onShowGiftError(null);
                }
            }
        });

    }

    @Override
    public void destroyVirtualPng() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (layerCreated.get() && engineRenderer != null) {
                    engineRenderer.destroyPNGGeneratorLayer();
                    layerCreated.set(false);
                }
            }
        });
        releasePngSurface();
    }

    /**
     * True only between a successful createPNGGeneratorLayer and the matching destroy; destroy
     * paths check or clear it so they do not repeat.
     */
    AtomicBoolean layerCreated = new AtomicBoolean(false);
    VirutalAniManager aniManager = null;
    /**
     * Stops the 3D show, then on the renderer releases the screen surface and child surfaces, and
     * only after that drops the per-hashCode renderer instances. Nulling engineRenderer makes
     * still-queued PNG runnables skip their engine calls.
     */
    public void releaseAll() {
        stopVirtual3D(false);
        stopVirtualPK(true);
        if (glRenderer != null)
            glRenderer.SyncQueueEvent(0, new Runnable() {
            @Override
            public void run() {
                if (screenSurface != null) {
                    int glReleaseRet = glRenderer.releaseScreenSurface(screenSurface);
                    LogManager.getLogManager().e(TAG, "releaseData", 362, TAG, "mBaseGlRenderer.releaseScreenSurface = " + screenSurface.toString() + ",ret = " + glReleaseRet);
                    screenSurface = null;
                } else {
                    LogManager.getLogManager().e(TAG, "releaseData", 362, TAG, "error mBaseGlRenderer.releaseScreenSurface mBottomScreen = null");
                }
                releaseSurfaces();
            }
        });
        SingleBaseGlRenderer.releaseInstance(this.hashCode());
        if (engineRenderer != null) {
            BaseEngineRenderer.releaseInstance(this.hashCode());
            engineRenderer = null;
        }
    }

    @Override
    public void init(Activity paramActivity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(paramActivity);
    }



    public void setCreatePngListener(OnCreatePngListener createPngListener) {
        this.createPngListener = createPngListener;
    }

    public void setSurfaceChangeListener(OnSurfaceChangeListener surfaceChangeListener) {
        this.surfaceChangeListener = surfaceChangeListener;
    }

    /**
     * Each constructor ends in initViews, so the renderer is set up as soon as the view is built.
     */
    public VirtualImageTextureView(Context context) {
        this(context, null);
    }

    public VirtualImageTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualImageTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Overrides the size used for viewports and for showVirtual3D's zero-size check; the next
     * screen-size callback overwrites it.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;

    }

    AniConfigInfo aniConfig;
    /**
     * Called by the PNG surface for each frame; returning null tells it there is no further
     * picture.
     */
    private PNGList2BaseSurface.PNGList2BaseSurfaceListener pngListener = new PNGList2BaseSurface.PNGList2BaseSurfaceListener() {

        @Override
        public String onGetNextPictureUrl() {
            // Past the deadline each call reports success and returns null, so playback stops at
            // the first poll after showTimeout.
            if (SystemClock.elapsedRealtime() > showTimeout) {
                notifyShowSuccess();
                return null;
            }
            if (pngArray != null)
                return pngArray.nextFrame();
            else {
                return null;
            }
        }

        @Override
        public void onPicturesStateChanged(final int state, final int errorCode) {
            // -1: 图片加载出错
            if (state == -1) {
                LogDebug.i(TAG, "PNGList2BaseSurface::onPicturesStateChanged(state: PICTURES_STATE_ERROR, errorCode: " + errorCode + ")");
                notifyGiftError();
            }
        }

    };


    /**
     * Replaces any current PNG surface, since only one is kept. The surface must attach to both
     * the screen surface and the local surface; if either attach or init fails it is released and
     * the error goes through pngListener to giftShowListener.
     */
    public void createPngSurface(final int width, final int height) {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface != null) {
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
                }
                pngSurface = new PNGList2BaseSurface();
                int setRet = pngSurface.init(width, height, 15, pngListener);

                if (setRet >= 0) {
                    /**
                     * screenTexture放置第一个。本地视频纹理放置第二个
                     */
                    if (glRenderer.addBaseRender(pngSurface, glRenderer.getScreenBaseSurface(screenSurface), true) != null
                            && glRenderer.addBaseRender(pngSurface, glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode mode = BaseRender.DisplayMode.FIT;
                        pngSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface), mode, 0, 0, viewWidth, viewHeight);
                        notifyShowStart();
                        return;
                    }
                    //add失败，提交错误
                    setRet = -1;
                }
                glRenderer.releaseBaseSurface(pngSurface);
                pngSurface = null;
                pngListener.onPicturesStateChanged(-1, setRet);
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needsReinit) {
            setupRenderer();
        }
        needsReinit = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseAll();
        needsReinit = true;
        super.onDetachedFromWindow();
    }

    @Override
    public void onPause() {
        // Renderer instances are keyed by this view's hashCode, so only this view's rendering
        // moves to the background.
        glRenderer.onBackground(hashCode());
    }

    @Override
    public void onResume() {
        // The foreground switch and background redraw are posted to the main thread rather than
        // run inline.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                glRenderer.onForeground(hashCode());
                drawScreenBackground();
            }
        });
    }


    /**
     * Same as createPngSurface but installs a supplied array and deadline first, e.g. a snapshot
     * from onPngCreated, so frames can be replayed without generating them again.
     */
    public void createPngSurfaceWithArray(final int width, final int height, PngVirtualArray virtualPngArray, long timeout) {
        pngArray = virtualPngArray;
        showTimeout = timeout;
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface != null) {
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
                }
                pngSurface = new PNGList2BaseSurface();
                int setRet = pngSurface.init(width, height, 15, pngListener);

                if (setRet >= 0) {
                    /**
                     * screenTexture放置第一个。本地视频纹理放置第二个
                     */
                    if (glRenderer.addBaseRender(pngSurface, glRenderer.getScreenBaseSurface(screenSurface), true) != null
                            && glRenderer.addBaseRender(pngSurface, glRenderer.getLocalBaseSurface(), true) != null) {
                        BaseRender.DisplayMode mode = BaseRender.DisplayMode.FIT;
                        pngSurface.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenSurface), mode, 0, 0, viewWidth, viewHeight);
                        notifyShowStart();
                        return;
                    }
                    //add失败，提交错误
                    setRet = -1;
                }
                glRenderer.releaseBaseSurface(pngSurface);
                pngSurface = null;
                pngListener.onPicturesStateChanged(-1, setRet);
            }
        });
    }

    /**
     * Queued on the renderer so the release runs after any queued PNG surface creation.
     */
    public void releasePngSurface() {
        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (pngSurface != null) {
                    glRenderer.releaseBaseSurface(pngSurface);
                    pngSurface = null;
                }
            }
        });
    }

    public void setShowTimeout(long showTimeout) {
        this.showTimeout = showTimeout;
    }

    /**
     * Passing null stops the snapshot's looping, which clears its frame data, and makes
     * pngListener return null for every later frame request.
     */
    public void setPngArray(PngVirtualArray virtualPngArray, long timeout) {
        if (virtualPngArray == null && cachedPngArray != null)
            cachedPngArray.setLooping(false);
        pngArray = virtualPngArray;
        showTimeout = timeout;
    }

    @Override
    public void startLive(IVideoRecordListener listener, int paramInt1, int paramInt2) {

    }

    @Override
    public void stopLive() {

    }

    @Override
    public void stopLive(int uuid) {

    }

    @Override
    public void stopCamera() {

    }

    @Override
    public void setSurfaceSize(String uid, int width, int height) {

    }

    @Override
    public void setViewLayout(String uid, Rect rect) {

    }


    @Override
    public void setViewLayout(final int screenIndex, Rect rect) {

    }

    @Override
    public void setViewLayoutAndZorder(final int screenIndex, Rect rect, final int zorder) {

    }

    @Override
    public void setViewLayoutAndMode(final int screenIndex, Rect rect, final DisplayMode mode) {

    }

    @Override
    public void setUseManualZorder(boolean zorder) {

    }

    @Override
    public void setLiveVideoSize(int width, int height) {

    }

    @Override
    public void setAutoCalcLayoutWhenLandscapeVideo(boolean auto) {

    }

    @Override
    public void setShowPngGift(boolean visible) {

    }

    @Override
    public void showPngGift(IGiftInfo giftinfo, String basePath) {

    }

    @Override
    public void stopCurrentPngGift() {

    }

    @Override
    public void setShowMp4Gift(boolean visible) {

    }

    @Override
    public void showMp4Gift(IGiftInfo giftinfo, String filePath, int playTimes) {

    }

    @Override
    public void showOtherLiveScreen(Rect rect) {

    }

    @Override
    public void releaseOtherScreen() {

    }

    @Override
    public void startRecordVideo(int width, int height, int deluse, int framerate, int audiorate) {

    }

    @Override
    public void stopRecordVideo(boolean bNeedSyn) {

    }

    @Override
    public void setViewBackgroundColor(final int screenIndex, final float red, final float green, final float blue) {

    }

    @Override
    public void setViewBackgroundColor(final int screenIndex, final float red, final float green, final float blue, final float alpha) {

    }

    @Override
    public void setOtherRenderView(TextureView textureView, ISurfaceHolderCallBack callback) {

    }

    @Override
    public void setH5TextureView(TextureView h5TextureView, TextureView textureView) {

    }

    @Override
    public void changePostion(String uid, int screenIdx) {

    }

    /**
     * Only stored; nothing in this class calls it back.
     */
    @Override
    public void setVideoRenderSurfaceViewCallback(VideoRenderSurfaceViewCallback callback) {
        surfaceViewCallback = callback;
    }


    /**
     * Only stored; nothing in this class calls it back.
     */
    @Override
    public void setRenderListener(IVideoRenderListener listener) {
        renderListener = listener;
    }

    @Override
    public void setCameraControlCallback(ICameraControlCallback callback) {

    }

    @Override
    public int setLiveSurface(SurfaceTexture paramSurfaceTexture, int paramInt1, int paramInt2, int paramInt3) {
        return 0;
    }

    @Override
    public void removeLiveByUid(String uid, int screenIdx) {

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void setLiveMirror(boolean mirror) {

    }

    @Override
    public void setCameraPreviewImage(Bitmap bitmap) {

    }

    @Override
    public boolean isFrontCamera() {
        return false;
    }

    @Override
    public void setAudioMode(boolean forLive) {

    }

    @Override
    public boolean selectGiftEffect3DTrack(int userid, int trackid) {
        return false;
    }

    @Override
    public boolean selectGuardGiftEffect3DTrack(int userid, int trackid) {
        return false;
    }

    @Override
    public void startRecordAudio() {

    }

    @Override
    public void stopRecordAAC() {

    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public boolean isMuteLocalCamera() {
        return false;
    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean adjustVolume) {

    }

    @Override
    public void muteLocalVideoStream(boolean mute, boolean h5bgmute, boolean adjustVolume) {

    }

    @Override
    public boolean isMuteLocalVideoStream() {
        return false;
    }

    @Override
    public void setHardLiveBitrate(int bitrate) {

    }

    @Override
    public void setLiveVisibleByPos(int screenIndex, boolean isVisible) {

    }

    @Override
    public void setPreviewVisibleByPos(int screenIndex, boolean visible, boolean still) {

    }

    @Override
    public void setLiveVisibleByUid(String uid, boolean isVisible) {

    }

    @Override
    public void addLive(RenderItemInfo item, int screenIndex, Rect rect, boolean visible) {

    }

    @Override
    public void addLive(RenderItemInfo item, int screenIndex, Rect rect, boolean visible, boolean force_Vertical) {

    }

    @Override
    public void addLive(RenderItemInfo item, Rect rect) {

    }

    @Override
    public void addOrModifyLive(RenderItemInfo item, Rect videoRect) {

    }

    @Override
    public void setStarWaterMark(String liveroomid, Bitmap bitmap) {

    }

    @Override
    public void enableAudioVolumeIndication(boolean isLive, final IVideoAudioVolumeListener listener) {

    }

    @Override
    public void removeLiveByPos(int screenIndex, int playType) {

    }

    @Override
    public Map<String, Object> getMediaInformation() {
        return null;
    }

    @Override
    public void setWarningListener(IWarningListener listener) {

    }

    @Override
    public void setOnPlayerNetStatsListener(IPlayerNetStatsListener listener) {

    }

    @Override
    public boolean getFacePointF(final PointF[] pointFS, final boolean needLmk) {
        return false;
    }


    @Override
    public boolean getFacePointF(FaceUFaceInfo faceUFaceInfo, boolean needLmk) {
        return false;
    }

    @Override
    public void changeVirtualLiveMode(int mode) {

    }

    @Override
    public void dismissLinkPk() {

    }

    @Override
    public boolean showLinkPk(Bitmap highLight) {
        return false;
    }

    @Override
    public boolean hasMakeStarMark(String liveRoomId) {
        return false;
    }

    @Override
    public void setLinkHostInEngine(Object inActivity) {

    }

    @Override
    public void showFaceU(String actionjsonpath, IGiftInfo giftInfo, String fu_bundlepath, boolean playhearertag, int receiavodCount) {

    }

    @Override
    public void dismissFaceU(boolean playheartstart) {

    }

    @Override
    public void showFaceUEffect(String fu_effect_bundlepath, IGiftInfo giftInfo, boolean playhearertag, int receiavodCount) {

    }

    @Override
    public void dismissFaceUEffect() {

    }

    @Override
    public void showGestureAsync() {

    }

    @Override
    public void showVideoGift(IGiftInfo giftInfo, String videoPath, int type) {

    }

    @Override
    public void stopCurrentVideoGift() {

    }

    @Override
    public boolean showVirtualPK(final String backpath, final Bitmap user_leftbSet, final Bitmap user_rightbSet, final Bitmap arrorwLeft, final Bitmap arrorwRight, final String left_name, float[] left_array_headposition, float[] right_array_headposition, float leftHaemlPresent, float rightHaemlPresent, float[] left_array_color, float[] right_array_color, float left_score, float right_score, float left_actionscore_layer1, float left_actionscore_layer2, float right_actionscore_layer1, float right_actionscore_layer2, IGift3DBaseListener iGift3DBaseListener) {
        return false;
    }

    @Override
    public void stopVirtualPK(boolean b) {

    }

    @Override
    public void showVirtualPKActionName(int user, int type, int actionIndex, String des) {

    }

    @Override
    public void updateHaemal(float[] left_array_headposition, float[] right_array_headposition, float left_score, float right_score, float[] left_array_color, float[] right_array_color, float leftHaemalPresent, float rightHaemalPresent) {

    }

    /**
     * Returns true once the show is queued, not once the layer exists; later failures reach the
     * listener as onNotify(4096, -1, ""). With a zero view size the request is parked and false is
     * returned, and restoreVirtual3D replays it after the size callback. holdingScreen chooses the
     * square surface.
     */
    @Override
    public boolean showVirtual3D(String address, boolean fromPending, boolean holdingScreen, IGift3DBaseListener listener) {
        if (MTUtils.isValidString(address) && glRenderer != null) {
            this.gift3DListener = listener;
            this.pendingFlag = holdingScreen;
            // 尺寸未知时先记下，等屏幕尺寸回调后再显示
            if (viewWidth == 0 || viewHeight == 0) {
                pendingVirtual3D = true;
                this.pendingVirtual3DPath = address;
                return false;
            } else {
                pendingVirtual3D = false;
            }
        } else {
            // An invalid address or a missing renderer fails at once with the same error
            // notification the queued path uses.
            IGift3DBaseListener listener1 = listener;
            if (listener1 != null) {
                listener1.onNotify(4096, -1, "");
            }
            return false;
        }

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the renderer queue because it creates and attaches surfaces; an existing
                // 3D surface is reused.
                final EngineSurfaceTextureBaseSurface surface = createVirtual3DSurface(holdingScreen);
                if (surface != null) {
                    // The old layer is destroyed through the surface that owns it before the
                    // replacement is created.
                    if (ogreLayer != null) {
                        ogreLayer.getEngineSurfaceTextureBaseSurface()
                                .destroyOgreBaseLayer(ogreLayer);
                        ogreLayer = null;
                    }
                    ogreLayer = surface.createOgreBaseLayer("LAYER_CARTOON", address, new MTOgreBaseListener() {
                        @Override
                        public int onNotify(int what, int forWhat, String desc) {
                            // Engine notifications are forwarded to the current 3D listener, read
                            // at call time, so a later showVirtual3D redirects them.
                            if (VirtualImageTextureView.this.gift3DListener != null) {
                                return VirtualImageTextureView.this.gift3DListener.onNotify(what, forWhat, desc);
                            }
                            return 0;
                        }

                        @Override
                        public String onRequireMessage(String key, int where) {
                            if (VirtualImageTextureView.this.gift3DListener != null) {
                                return VirtualImageTextureView.this.gift3DListener.onRequireMessage(where, key);
                            }
                            return "";
                        }
                    });
                    // A null layer is reported with the same error notification as a failed
                    // surface.
                    if (ogreLayer == null) {
                        if (gift3DListener != null) {
                            gift3DListener.onNotify(4096, -1, "");
                        }
                    }
                } else {
                    if (gift3DListener != null) {
                        gift3DListener.onNotify(4096, -1, "");
                    }
                }
            }
        });

        return true;
    }

    @Override
    public boolean showVirtualLive(String address, boolean holdingScreen, IGift3DBaseListener listener) {
        return false;
    }

    @Override
    public void stopVirtualLive(boolean releaseAll) {

    }

    @Override
    public void updataVirtualLiveImage(boolean uploadother, boolean addScore) {


    }

    @Override
    public boolean showMounts(String address, GiftRenderType renderType) {
        return false;
    }

    @Override
    public void setMountsListener(IGiftShowListener listener) {

    }

    @Override
    public void stopMounts() {

    }

    @Override
    public void setShowMounts(boolean show) {

    }

    @Override
    public boolean showEffect3D(EffectInfo3D effectInfo3D) {
        return false;
    }

    @Override
    public void setVirtualPK(boolean pk) {

    }

    @Override
    public void setGiftListener(IGiftShowListener listener) {

    }

    @Override
    public void setShowVideoGift(boolean visible) {

    }

    @Override
    public void setVirtualLiveBgImage(Bitmap bg_bitmap) {

    }

    @Override
    public boolean showGuardGiftEffect3D(String address, IGift3DBaseListener listener) {
        return false;
    }

    @Override
    public void setGuardGiftEffect3D(boolean show) {

    }

    @Override
    public void stopGuardGiftEffect3D(boolean releaseAll) {

    }

    @Override
    public boolean snapVirtual3D(IScreenshotListener listener) {
        return false;
    }


    @Override
    public boolean showGiftEffect3D(String address, IGift3DBaseListener giftEffectListener) {
        return false;
    }

    @Override
    public void setGiftEffect3D(boolean show) {

    }

    @Override
    public void stopGiftEffect3D(boolean releaseAll) {

    }

    @Override
    public boolean showGiftBuff3D(String address, IGift3DBaseListener listener, boolean releaseAll) {
        return false;
    }

    @Override
    public void setGiftBuff3D(boolean show) {

    }

    @Override
    public void stopGiftBuff3D(boolean releaseAll) {

    }

    @Override
    public void addFloatHeart(int x, int y, int width, int height, int color, int count, int type) {

    }

    @Override
    public int addGestureResInfo(String gesture, String resPath) {
        return 0;
    }

    @Override
    public int addGestureResInfo(List<GestureTransferInfo> gestureList) {
        return 0;
    }

    @Override
    public void addH5Video(H5PlayVideoInfo videoInfo) {

    }

    @Override
    public int callCocosCommonProc(String method, int type, String param1, String param2, int flag) {
        return 0;
    }

    @Override
    public void clearGameBitmap() {

    }

    @Override
    public void dismissMusicTitleString() {

    }

    @Override
    public void drawDropBloodBitmap(Bitmap leftBitmap, Bitmap rightBitmap) {

    }

    @Override
    public void enableTopRenderView(TextureView textureView) {

    }

    @Override
    public int getCameraPreviewHeight() {
        return 0;
    }

    @Override
    public int getCameraPreviewWidth() {
        return 0;
    }

    @Override
    public long getCurrentStreamTime(int screenIndex) {
        return 0L;
    }

    @Override
    public int getLiveVideoHeight() {
        return 0;
    }

    @Override
    public int getLiveVideoWidth() {
        return 0;
    }

    @Override
    public int getMaxZoom() {
        return 0;
    }

    @Override
    public int getRecordVideoHeight() {
        return 0;
    }

    @Override
    public int getRecordVideoWidth() {
        return 0;
    }

    @Override
    public int getSurfaceHeight() {
        return 0;
    }

    @Override
    public int getSurfaceWidth() {
        return 0;
    }

    @Override
    public int getViewHeight() {
        return 0;
    }

    @Override
    public int getViewWidth() {
        return 0;
    }

    @Override
    public int getZoom() {
        return 0;
    }

    @Override
    public int initCocosRender() {
        return 0;
    }

    @Override
    public void initFloatHeart(String[] heartPaths) {

    }

    @Override
    public boolean isSupportFlash() {
        return false;
    }

    @Override
    public boolean isZoomSupported() {
        return false;
    }

    @Override
    public boolean onCocosKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onCocosKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCocosTouchEvent(MotionEvent event, boolean scaled, boolean consumed) {

    }

    @Override
    public void onConfigurationChanged() {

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
        return null;
    }

    @Override
    public void releaseGameBitmap() {

    }

    @Override
    public void removeBackgroundGradient() {

    }

    @Override
    public void removeBackgroundImage() {

    }

    @Override
    public void setAutoChangeFirstLive(boolean auto) {

    }

    @Override
    public boolean setAuxFilter(String filterPath, int type) {
        return false;
    }

    @Override
    public void setBackgroundGradient(int[] colors, float[] positions) {

    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {

    }

    @Override
    public void setBeauty(float smooth, float white, float thinFace, float bigEye, float ruddy, Map<String, Float> extra, int type) {

    }

    @Override
    public void setBeauty(float smooth, float white, float thinFace, float bigEye, float ruddy, boolean enable) {

    }

    @Override
    public void setFilter(int type, String filterPath, float intensity) {

    }

    @Override
    public void setFocusTouch(int x, int y, boolean autoFocus) {

    }

    @Override
    public void setForceCameraFaceFindSwitch(boolean enable) {

    }

    @Override
    public void setGiftVirtual3D(boolean show) {

    }

    @Override
    public void setH5PlayVideoCallBack(IH5PlayVideoListener listener) {

    }

    @Override
    public void setInBackground(boolean inBackground) {

    }

    @Override
    public void setMusicTitileAlpha(float alpha) {

    }

    @Override
    public boolean setPreViewAuxFilter(Rect rect, String filterPath, int type) {
        return false;
    }

    @Override
    public void setShowFloatHeart(boolean show) {

    }

    @Override
    public void setShowInvadeBitmap(boolean show) {

    }

    @Override
    public void setShowSticker(boolean show) {

    }

    @Override
    public void setVideoRecordListener(IVideoRecordListener listener) {

    }

    @Override
    public boolean setZoom(int zoom) {
        return false;
    }

    @Override
    public boolean showGift(IGiftInfo giftInfo) {
        return false;
    }

    @Override
    public void showLyricsString(String lyrics, String nextLyrics) {

    }

    @Override
    public void showMusicTitleString(String title) {

    }

    @Override
    public void stopCurrentMp4Gift() {

    }

    @Override
    public void turnOffFlash() {

    }

    @Override
    public void turnOnFlash() {

    }

    @Override
    public void updateDropBloodBitmap(float leftPercent, float rightPercent) {

    }

    @Override
    public void updateGameBitmap(List<BitmapBean> bitmaps, int width, int height) {

    }

    @Override
    public void updateInvadeBitmap(Bitmap bitmap) {

    }

    /**
     * Clearing the pending flag at once stops a later size change from replaying a show that was
     * cancelled. The listener gets stopNotifyCode only when sync is true and a layer actually
     * existed, and the 3D surface is released only if it has no layers left.
     */
    @Override
    public void stopVirtual3D(final boolean sync) {
        this.pendingVirtual3D = false;
        if (this.glRenderer != null) {
            this.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (VirtualImageTextureView.this.ogreLayer != null) {
                        VirtualImageTextureView.this.ogreLayer.getEngineSurfaceTextureBaseSurface()
                                .destroyOgreBaseLayer(VirtualImageTextureView.this.ogreLayer);
                        VirtualImageTextureView.this.ogreLayer = null;
                        if (sync && VirtualImageTextureView.this.gift3DListener != null) {
                            VirtualImageTextureView.this.gift3DListener.onNotify(VirtualImageTextureView.this.stopNotifyCode, -1, "");
                        }
                    }

                    VirtualImageTextureView.this.releaseVirtual3DSurface();
                }
            });
        }

    }

    /**
     * Returns true whenever called; the thumbnail is taken on the renderer queue, and only a
     * cartoon layer can take one.
     */
    @Override
    public boolean snapVirtualOgre(final String path) {
        if (glRenderer != null) {
            glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (ogreLayer != null) {
                        if (ogreLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) ogreLayer).thumbnail(path);
                        }
                    }
                }
            });
        }

        return true;
    }

    @Override
    public boolean snapScreen(IScreenshotListener listener) {
        return false;
    }

    /**
     * Forwards a single command to the current cartoon layer on the renderer queue; with no layer
     * or another layer type it is dropped.
     */
    @Override
    public void virtual3DCommand(final String key, final int cmdType, final String cmdValue) {
        if (this.glRenderer != null) {
            this.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (VirtualImageTextureView.this.ogreLayer != null) {
                        if (VirtualImageTextureView.this.ogreLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) VirtualImageTextureView.this.ogreLayer).command(key, cmdType, cmdValue);
                        }

                    }
                }
            });
        }

    }

    /**
     * Like virtual3DCommand but passes a list of values to commandSet.
     */
    @Override
    public void virtual3DCommandSet(final String key, final int cmdType, final List<String> cmdValue) {
        if (this.glRenderer != null) {
            this.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (VirtualImageTextureView.this.ogreLayer != null) {
                        if (VirtualImageTextureView.this.ogreLayer instanceof MTOgreCartoonLayer) {
                            ((MTOgreCartoonLayer) VirtualImageTextureView.this.ogreLayer).commandSet(key, cmdType, cmdValue);
                        }
                    }

                }
            });
        }
    }

    /**
     * Changes the layer's own view settings, serialised through MTLayerSettings, unlike
     * setVirtual3DTexsureViewPort, which moves the surface on the screen.
     */
    @Override
    public void virtual3DViewPort(final float startX, final float startY, final float width, final float height) {
        if (this.glRenderer != null) {
            this.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (VirtualImageTextureView.this.ogreLayer != null) {
                        if (VirtualImageTextureView.this.ogreLayer instanceof MTOgreCartoonLayer) {
                            MTLayerSettings settings = new MTLayerSettings();
                            settings.viewX = startX;
                            settings.viewY = startY;
                            settings.viewWidth = width;
                            settings.viewHeight = height;
                            String extend = MTLayerSettings.serialInfo(settings);
                            ((MTOgreCartoonLayer) VirtualImageTextureView.this.ogreLayer).doSettings(extend);
                        }

                    }
                }
            });
        }
    }

    /**
     * All five values are written on the renderer queue just before the viewport is applied, so a
     * surface created later also uses them. Passing false reverts to the full view; the stored
     * rectangle is still overwritten.
     */
    @Override
    public void setVirtual3DTexsureViewPort(final int viewX, final int viewY, final int viewWidth, final int viewHeight, final boolean bOverride) {
        if (this.glRenderer != null) {
            this.glRenderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    VirtualImageTextureView.this.viewportOverride = bOverride;
                    VirtualImageTextureView.this.viewportX = viewX;
                    VirtualImageTextureView.this.viewportY = viewY;
                    VirtualImageTextureView.this.viewportWidth = viewWidth;
                    VirtualImageTextureView.this.viewportHeight = viewHeight;
                    VirtualImageTextureView.this.updateVirtual3DViewport();
                }
            });
        }
    }

    /**
     * Receives a snapshot of the frame array and the absolute show deadline.
     */
    public interface OnCreatePngListener {
        void onPngCreated(PngVirtualArray virtualPngArray, long timeout);
    }

    /**
     * Plays a list of actions in turn, each action key mapping to a VirtualAniInfo that supplies
     * its frame paths. nextFrame and setLooping lock on the class object, so every instance shares
     * one lock.
     */
    public static class PngVirtualArray {
        /**
         * May be the same list object as the config's animate list; nextAnimation removes entries
         * from it in place.
         */
        public List<AniConfigInfo.AnimateBean> animates = null;
        public boolean looping = false;
        public ConcurrentHashMap<String, VirtualAniInfo> aniMap = new ConcurrentHashMap<>();
        public String resourceName;
        public String resourceTag;
        /**
         * Index of the next action in animates, not of a frame; frame position is kept inside each
         * VirtualAniInfo.
         */
        private int frameIndex = 0;
        private String basePath = null;
        private VirtualAniInfo currentAni = null;


        public PngVirtualArray() {

        }

        private String getBasePath() {
            return basePath;
        }

        /**
         * Example: animates [a, b] with only a in aniMap. Index 0 starts a and moves to 1; next b
         * is missing, so it is removed and null returned; with one entry left, index 1 wraps to 0
         * and a starts again.
         */
        private VirtualAniInfo nextAnimation() {
            if (animates == null || animates.isEmpty()) {
                return null;
            }
            // 播完最后一个动作后从头开始
            if (frameIndex >= animates.size()) {
                frameIndex = 0;
            }
            AniConfigInfo.AnimateBean animate = animates.get(frameIndex);
            // Invalid entries are removed without advancing the index, so the following entry
            // moves into this slot for the next call.
            if (animate == null || TextUtils.isEmpty(animate.getKey())) {
                animates.remove(frameIndex);
                return null;
            }
            VirtualAniInfo aniInfo = aniMap.get(animate.getKey());
            currentAni = aniInfo;
            if (aniInfo != null) {
                frameIndex++;
                // Duration is in seconds when the array was filled by createVirtualPng.
                currentAni.start(animate.getDuration());
                return currentAni;
            }
            animates.remove(frameIndex);
            return null;
        }

        /**
         * Paths for an action key not in aniMap are ignored, so only actions accepted by
         * VirutalAniManager get frames.
         */
        public void addFramePaths(String actionId, ArrayList<String> pathlist) {
            if (TextUtils.isEmpty(actionId) || pathlist == null) {
                return;
            }
            VirtualAniInfo aniInfo = aniMap.get(actionId);
            if (aniInfo != null) {
                aniInfo.addPathList(pathlist);
            }
        }

        /**
         * Order: next frame of the current action; if that is exhausted, advance one action and
         * try once more; otherwise fall back to the base path. While not looping, or with no
         * actions, only the base path is returned, which can be null.
         */
        public String nextFrame() {
            synchronized (PngVirtualArray.class) {
                //unable play which without global looping
                if (!this.looping || animates == null || animates.size() == 0) {
                    return getBasePath();
                }
                if (currentAni == null) {
                    currentAni = nextAnimation();
                }
                if (currentAni != null) {
                    String frame = currentAni.getNextFrame();
                    if (frame != null) {
                        return frame;
                    }
                    // Only one advance is tried per call, so a call that lands on a removed or
                    // empty action returns the base path and the next call tries again.
                    currentAni = nextAnimation();
                    if (currentAni != null) {
                        frame = currentAni.getNextFrame();
                        if (frame != null) {
                            return frame;
                        }
                    }
                }

                return getBasePath();
            }
        }

        /**
         * Stores the map by reference, so the array and the manager that passes its map share it.
         */
        public void setAniMap(ConcurrentHashMap<String, VirtualAniInfo> aniMap) {
            this.aniMap = aniMap;
        }

        /**
         * Turning looping off clears aniMap and animates in place, so any other holder of those
         * same objects sees them emptied too.
         */
        public void setLooping(boolean looping) {
            synchronized (PngVirtualArray.class) {
                this.looping = looping;
                if (!this.looping) {
                    aniMap.clear();
                    if (animates != null)
                        animates.clear();
                    currentAni = null;
                    frameIndex = 0;
                }
            }
        }

        public void setBasePath(String basePath) {
            this.basePath = basePath;
        }

        /**
         * Copies the cursor fields and shares the action list; map entries are merged by key, so
         * existing entries are updated, new ones are copy-constructed, and keys absent from the
         * source stay. A null source changes nothing.
         */
        public void updateFrom(PngVirtualArray from) {
            if (from == null) {
                return;
            }
            this.animates = from.animates;
            if (currentAni != null) {
                currentAni.updateData(from.currentAni);
            }
            looping = from.looping;
            basePath = from.basePath;
            resourceName = from.resourceName;
            resourceTag = from.resourceTag;
            frameIndex = from.frameIndex;
            if (from.aniMap != null) {
                for (Map.Entry<String, VirtualAniInfo> entry : from.aniMap.entrySet()) {
                    VirtualAniInfo aniInfo = aniMap.get(entry.getKey());
                    if (aniInfo != null) {
                        aniInfo.updateData(entry.getValue());
                    } else {
                        aniMap.put(entry.getKey(), new VirtualAniInfo(entry.getValue()));
                    }
                }
            }
        }

        /**
         * Forces looping on and leaves frameIndex at zero, so the copy starts from the first
         * action; a null source gives an empty, non-looping array.
         */
        public PngVirtualArray(PngVirtualArray source) {
            if (source == null) {
                return;
            }
            this.animates = source.animates;
            currentAni = null;
            looping = true;
            basePath = source.basePath;
            resourceName = source.resourceName;
            resourceTag = source.resourceTag;
            for (Map.Entry<String, VirtualAniInfo> entry : source.aniMap.entrySet()) {
                VirtualAniInfo aniInfo = aniMap.get(entry.getKey());
                if (aniInfo != null) {
                    aniInfo.updateData(entry.getValue());
                } else {
                    aniMap.put(entry.getKey(), new VirtualAniInfo(entry.getValue()));
                }
            }
        }

    }

    /**
     * Turns a config's actions into generator layer commands with a matching empty VirtualAniInfo
     * for each, and saves or restores those infos as a JSON cache keyed by action key.
     */
    public static class VirutalAniManager {
        private ConcurrentHashMap<String, VirtualAniInfo> aniInfos = new ConcurrentHashMap<>();
        public ArrayList<BaseEngineRenderer.LayerCommand> layerCommands = new ArrayList<>();
        public List<AniConfigInfo.AnimateBean> animates = null;

        /**
         * An action is skipped when it is null, has an empty key or a non-positive duration, fails
         * VirtualConfig.isValidAction or is not in the goods list. With no actions it returns
         * before touching pngArray, which keeps whatever state it had.
         */
        public VirutalAniManager(final AniConfigInfo aniConfig, String resourceName, long creatTime, PngVirtualArray pngArray) {
            if (aniInfos == null)
                aniInfos = new ConcurrentHashMap<>();
            else {
                aniInfos.clear();
            }
            if (layerCommands == null)
                layerCommands = new ArrayList<>();
            else {
                layerCommands.clear();
            }
            if (aniConfig == null || aniConfig.getActions() == null || aniConfig.getActions().size() <= 0) {
                return;
            }
            animates = aniConfig.getAnimate();
            for (int i = 0; i < aniConfig.getActions().size(); i++) {
                AniConfigInfo.AnimateBean action = aniConfig.getActions().get(i);
                if (action == null || TextUtils.isEmpty(action.getKey())
                        || action.getDuration() <= 0) {
                    continue;
                }
                if (!VirtualConfig.isValidAction(action.getKey())) {
                    continue;
                }
                if (!VirtualGoodsListManager.getInstance().hasGoods(action.getKey())) {
                    continue;
                }
                // The checks above see the key as given, while the trimmed key is what the command
                // and map use.
                action.setKey(action.getKey().trim());
                BaseEngineRenderer.LayerCommand command = new BaseEngineRenderer.LayerCommand(resourceName, 1, action.getKey(), action.getDuration());
                layerCommands.add(command);
                aniInfos.put(action.getKey(), new VirtualAniInfo());
            }
            pngArray.animates = animates;
            pngArray.setAniMap(aniInfos);
        }

        /**
         * All or nothing: every action in the config, unfiltered, needs a parsed entry whose files
         * pass checkFiles, otherwise false is returned. Entries parsed before a failure stay in
         * aniInfos, but pngArray only receives the map once all succeed.
         */
        final boolean loadCache(final AniConfigInfo aniConfig, final String file, PngVirtualArray pngArray) {
            if (aniConfig == null || aniConfig.getActions() == null || aniConfig.getActions().size() <= 0) {
                return false;
            }
            if (TextUtils.isEmpty(file) || !new File(file).exists()) {
                return false;
            }
            String json = FileUtilsLite.readFileToString(file);
            try {
                JSONObject jsonObject = new JSONObject(json);
                for (AniConfigInfo.AnimateBean action : aniConfig.getActions()) {
                    String key = action.getKey();
                    String dataItem = jsonObject.optString(key);
                    if (dataItem == null) {
                        return false;
                    }
                    VirtualAniInfo aniInfo = JSONUtils.fromJson(VirtualAniInfo.class, dataItem);
                    if (aniInfo == null || !aniInfo.checkFiles()) {
                        return false;
                    }
                    aniInfos.put(key, aniInfo);
                }
                pngArray.setAniMap(aniInfos);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Writes the whole aniInfos map as JSON over the file; any failure is only logged, so a
         * missing cache just means regeneration next time.
         */
        final void saveCache(final String file) {
            try {
                FileUtilsLite.writeStringToFile(file, JSONUtils.toJson(aniInfos), false);
            } catch (Exception e) {
                LogManager.getLogManager().i("virtualpk", "e" + e.toString());
            }
        }

        /**
         * Returns the live list, not a copy; it is passed directly to createPNGGeneratorLayer.
         */
        public ArrayList<BaseEngineRenderer.LayerCommand> getLayerCommands() {
            return layerCommands;
        }
    }
}
