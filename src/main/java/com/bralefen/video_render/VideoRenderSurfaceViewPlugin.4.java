package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.engine.logfile.LogManagerLite;
import com.bralefen.info.H5PlayVideoInfo;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.video_render.base.IBaseCameraControl;
import com.bralefen.video_render.base.SurfaceHolderCallback;
import com.bralefen.video_render.gift.IH5PlayContorlInterface;
import com.bralefen.video_render.manager.StickerInfo;
import com.bralefen.videorender.videorenderlib.R;
import com.mediatools.ogre.base.MTDeviceInfo;
import com.mediatools.utils.MTSize;
import com.openglesrender.BackgroundBaseRender;
import com.openglesrender.BaseEngineRenderer;
import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.SquareTexturesBaseRender;
import com.openglesrender.SurfaceTextureBaseSurface;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudHostInEngine;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView
        implements IVideoRenderViewInterface, IRenderItemBaseControler {

    private static final boolean isEmulator;
    public static boolean IS_LOW_FRAME;
    // ========================= Core Components =========================
    private SingleBaseGlRenderer glRenderer = null;
    private BaseEngineRenderer engineRenderer = null;
    private SurfaceHolderCallback holderCallback; 

    // ========================= Video State =========================
    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;
    private int lastWidth = 0;
    private int countA = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    // ========================= Render Items Management =========================
    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);
    private AtomicBoolean isReady = new AtomicBoolean(false);
    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    // ========================= Screen Surfaces =========================
    private Object screenKey;                    // Main screen
    private Object frontScreenSurface;                // Front screen  
    private Object auxScreenTarget;              // Auxiliary screen
    private Object fourthScreenSurface;               // Fourth screen
    private Object extraScreenSurface;               // Extra screen

    // ========================= Concurrency Control =========================
    private AtomicLong requestSeq = new AtomicLong(0);
    private AtomicLong appliedSeq = new AtomicLong(1);
    private Map<String, Integer> positionByUid = new HashMap<>();
    Handler mainHandler = new Handler(Looper.getMainLooper());

    // ========================= Display Configuration =========================
    private int baseSizeCopy;
    private int pendingState;

    // ========================= Background Renderers =========================
    private Bitmap bitmapCache2;
    private BackgroundBaseRender backgroundRender2;
    private BackgroundBaseRender backgroundRender3;
    private SquareTexturesBaseRender squareTexturesRender;

    // ========================= Device & Display Info =========================
    private MTDeviceInfo deviceInfo = new MTDeviceInfo();
    private BaseRender.DisplayMode displayMode = DISPLAY_MODE_DEFAULT;

    // ========================= Video State Management =========================
    private boolean flagA = false;
    private boolean initFlag = false;
    private int cropLeft = 0;
    private int cropTop = 0;
    private int initStage = 0; // 0: init, 1: video disabled, 2: video enabled, 3: virtual mode
    private boolean liveMirror = false;
    private int cropWidth = 0;
    private int cropHeight = 0;

    // ========================= External Dependencies =========================
    IBaseCameraControl cameraControl;
    ICameraControlCallback cameraControlCallback;
    private QHLiveCloudHostInEngine hostInEngine;
    private VideoRenderSurfaceViewCallback viewCallback = null;
    private IVideoRenderListener renderListener;
    private IPlayerNetStatsListener netStatsListener;
    private String modelPath;

    // ========================= Sticker Support =========================
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();
    private WeakReference<Activity> activityRef;
    private LinkedHashMap<String, SurfaceTextureBaseSurface> cachedSurfaces = new LinkedHashMap<>();
    private LinkedHashMap<String, SurfaceTextureBaseSurface> bottomVideoSurfaces = new LinkedHashMap<>();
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
                    applyLayoutInGl(position, finalRect, renderMode);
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
    private void addLive2(final RenderItemInfo renderInfo, final int pos,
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
                layoutItem(vri, renderInfo, isSub, pos, rect, autoSetLayout);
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

        glRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                applyLayoutByModeInGl(pos, rect, mode);
            }
        });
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
            engineRenderer = BaseEngineRenderer.getInstance(this.hashCode(), getContext().getApplicationContext(), false);
        }
        if (engineRenderer != null) {
            engineRenderer.addListener(ogreListener);
        }

        baseSizeCopy = getResources().getDimensionPixelOffset(R.dimen.video_render_base_size);
        pendingState = baseSizeCopy;

        glRenderer = SingleBaseGlRenderer.getInstance(this.hashCode());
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
                                updateScreenLayout();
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
                                updateScreenLayout();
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


}
