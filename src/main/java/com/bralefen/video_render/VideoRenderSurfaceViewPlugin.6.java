package com.bralefen.video_render;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.h5video.IH5PlayVideoListener;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.render.FaceURenderBaseSurface;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView implements IVideoRenderViewInterface, IRenderItemBaseControler {

    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;

    private BaseRender.DisplayMode defaultDisplayMode = BaseRender.DisplayMode.CLIP;
    private BaseRender.DisplayMode displayMode = defaultDisplayMode;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    private SingleBaseGlRenderer glRenderer = null;
    /**
     * Keyed by item index and written from GL-thread tasks.
     */
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();
    private Map<String, Integer> positionByUid = new HashMap<>();
    /**
     * Set back to false each time a render item is added.
     */
    private AtomicBoolean isReady = new AtomicBoolean(false);
    private AtomicLong requestSeq = new AtomicLong(0);
    private IVideoRenderListener renderListener;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    /**
     * Virtual 3d layer
     */
    private volatile boolean isStopped = false;
    private String lastUrl = null;
    private volatile boolean isPrepared = false;
    private volatile boolean isReleased = false;

    // custom viewport of the engine surface
    private volatile boolean isFrameDropped = false;
    private volatile int customX = 0;
    private volatile int renderState = 0;
    private volatile int customWidth = 0;
    private volatile int customHeight = 0;

    private Object screenKey;

    private EngineSurfaceTextureBaseSurface engineSurface5;
    private EngineSurfaceTextureBaseSurface engineSurface;
    private EngineSurfaceTextureBaseSurface engineSurface1;
    private EngineSurfaceTextureBaseSurface engineSurface2;

    private FramebufferBaseSurface framebufferSurface;

    private BitmapBaseSurface bitmapSurface2;
    private BitmapBaseSurface bitmapSurfaceB;

    private FaceURenderBaseSurface faceRenderSurface;
    private FaceURenderBaseSurface faceUEffectSurface;

    private BaseRender baseRender;

    /**
     * callback
     */
    ICameraControlCallback cameraControlCallback;
    private IPlayerNetStatsListener netStatsListener;
    private IH5PlayVideoListener h5PlayVideoListener = null;
    IGiftInfo giftInfo;
    IGiftShowListener giftShowListener;
    private IGift3DBaseListener gift3DListener;

    private boolean isH5Playing = false;
    private int brightnessRenderMode = 1;
    private int brightnessMode = 0;

    private Runnable bestTimeRunnable = new Runnable() {
        @Override
        public void run() {
            if (giftShowListener != null) {
                giftShowListener.onGiftBestTime();
            }
        }
    };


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
        removeRenderItem(5, index, item, !dynamic && !item.isMatchUid(info.uid) && !item.isMatch(info.sn), true);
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
                        renderItemBaseSurface.renderWidth = width;
                        renderItemBaseSurface.renderHeight = height;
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
                updateSurfaceState(renderItemBaseSurface, !directly);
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
                        setRenderItemViewport(index, bound1, displayMode);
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
}
