package com.bralefen.video_render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.WindowInsets;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.live.view.sticker.StickerConfig;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.manager.StickerInfo;
import com.nativecore.utils.LogDebug;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.FloatHeartSourcesManager;
import com.openglesrender.PicturesBaseSurface;
import com.openglesrender.WallpaperBaseSurface;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import org.cocos2dx.lib.MTMotionInfo;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface,
        IRenderItemBaseControler {
    public static final int VIDEOWIDTH;
    public static final int VIDEOHEIGHT;

    private Object extraScreenSurface;
    private Object frontScreenSurface;
    private Object screenKey;
    private Object auxScreenTarget;
    private Object fourthScreenSurface;

    private WeakReference<Activity> act;
    private IVideoRenderListener listener;
    private IPlayerNetStatsListener playerNetStatsListener;

    private RenderManager renderManager;
    private String resourcePath;
    private String licensePath;
    private String composerPath;

    /**
     * This is volatile because it is read and written from more than one thread.
     */
    private volatile int pendingState = 0;
    private BaseRender baseRender;

    // 重新挂到窗口时需要重新初始化
    private boolean hasPendingUpdate;
    private boolean statusFlag = false;

    private boolean autoLayout = true;
    private boolean landscape = false;
    private int currentState = 0;

    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private int topOffset;
    private int topOffsetBase;

    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);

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
    private boolean initFlag = false;
    private int mInitFlag = 0;
    private boolean liveMirror = false;

    private Bitmap bitmapCache2;
    String currentUrl = null;

    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    AtomicBoolean stickersVisible = new AtomicBoolean(true);
    private FloatHeartSourcesManager floatHeartManager = null;

    private RenderRecorderListener recorderListener;
    private WeakReference<IWarningListener> warningListener;
    ICameraControlCallback cameraControlCallback;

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
                if (listener != null) {
                    listener.onFirstFrameAvailable(picPath, position, notice, type);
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
                    floatHeartManager.init(heardImageNames, 10, 70, floatHeartLisener);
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
        list.add(new GiftRenderBase.DestSurfaceInfo(singleBaseGlRenderer.getScreenBaseSurface(getGiftScreenSurface()), mode, 0, 0,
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
                if (listener != null) {
                    listener.onItemSizeChanged(position, rect);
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
                                if (isStickerReferenceSurface(itemSurface)) {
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
}
