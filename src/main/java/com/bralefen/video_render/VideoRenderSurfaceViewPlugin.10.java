package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceView;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;
import com.bytedance.labcv.effectsdk.RenderManager;
import com.engine.logfile.LogManagerLite;
import com.bralefen.live.view.sticker.Sticker;
import com.bralefen.live.view.sticker.StickerConfig;
import com.bralefen.render.opengl.EffectRender;
import com.bralefen.video_render.manager.StickerInfo;
import com.mediatools.ogre.MTOgreGiftSkeletalAnimeLayer;
import com.mediatools.ogre.base.MTOgreBaseLayer;
import com.openglesrender.BaseRender;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.SourceBaseSurface;
import com.openglesrender.SquareTexturesBaseRender;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderSurfaceViewPlugin extends SurfaceView
        implements IVideoRenderViewInterface, IRenderItemBaseControler {

    ICameraControlCallback cameraControlCallback;

    private boolean surfaceCreated = false;
    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;

    private int renderMode = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;
    private List<IVideoRenderItem> renderItems = new ArrayList<IVideoRenderItem>(10);

    private AtomicBoolean isReady = new AtomicBoolean(false);

    private AtomicLong requestSeq = new AtomicLong(0);
    private AtomicLong appliedSeq = new AtomicLong(1);

    Handler mainHandler = new Handler(Looper.getMainLooper());

    private SingleBaseGlRenderer glRenderer = null;

    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    AtomicBoolean isFirstFrame = new AtomicBoolean(true);

    private volatile int surfaceState = 0;

    private WeakReference<Activity> activityRef;
    private Object screenKey;
    private IVideoRenderListener renderListener;
    private FramebufferBaseSurface framebufferSurface;

    private RenderManager renderManager;
    private EffectRender effectRender;

    private BaseRender baseRender;

    private MTOgreBaseLayer giftEffectLayer;
    private MTOgreBaseLayer guardGiftLayer;
    private IPlayerNetStatsListener netStatsListener;
    private int renderCount;
    private int lastRenderIndex;
    private HashMap<String, BitmapBaseSurface> bitmapCache = new HashMap<>();

    private HashMap<String, SquareTexturesBaseRender> squareTexturesMap = new HashMap<>();

    public void onSurfaceChanged(int width, int height) {
        // A zero width or height is ignored, and the last valid size is kept.
        if(width == 0 || height == 0) {
            return ;
        }
        // The width is kept in renderCount and the height in lastRenderIndex.
        renderCount = width;
        lastRenderIndex = height;
        effectRender.h(width, height);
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
        int processTexture = effectRender.c(texture, textureFormat, swappedWidth, swapedheight, -cameraID, isusePlugin , true);
        int outTexture = effectRender.f(swappedWidth, swapedheight);

        System.currentTimeMillis();
        // When the effect manager reports failure, the texture from the earlier pass is used in
        // its place, so a frame is still returned.
        if(!renderManager.processTexture(processTexture, outTexture, swappedWidth, swapedheight, rotation, ts)) {
            outTexture = processTexture;
        }

        // The last pass uses the original width and height, so the returned texture matches the
        // size the caller passed in.
        outTexture = effectRender.c(outTexture, BytedEffectConstants.TextureFormat.Texure2D, width, height, isusePlugin ? -cameraID : cameraID, isusePlugin , true);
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

    private int auxFilterType = 0;
    private String currentAuxImagePath = "";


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
                    removeRenderItem(key, pos, item, true, false);
                }
            } else {
                LogManagerLite.l().e("VideoRenderSurface", "removeLiveByPos", 0, "VideoRenderSurface", "pos = " + pos);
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
                        removeRenderItem(key, pos, item, true, false);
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
                    LogManagerLite.l().h("VideoRenderSurface,onStickerAdd error : config == null||config.imageList == null||mRectF == null");
                    return;
                }
                SourceBaseSurface viewBitmap = stickerInfo.b;
                SourceBaseSurface viewManeger = stickerInfo.c;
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
                    LogManagerLite.l().h("VideoRenderSurface,onStickerTextChange error : config == null||config.imageList == null||mRectF == null");
                    return;
                }
                Bitmap bitmap = sticker.capture();
                // If the capture fails, the method returns before the existing surface is
                // released, so the old text image stays on screen.
                if (bitmap == null) {
                    LogManagerLite.l().h("VideoRenderSurface,onStickerTextChange error : bitmap == null");
                    return ;
                }
                // The previous text surface is released before a new one is built from the
                // capture, so each sticker holds at most one such surface.
                if (stickerInfo.c != null) {
                    glRenderer.releaseBaseSurface(stickerInfo.c);
                    stickerInfo.c = null;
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
                stickerInfo.c = viewManeger;
                // The same surface is attached to the screen, live and record targets. Each target
                // gets its own viewport and visibility.
                glRenderer.addBaseRender(stickerInfo.c, glRenderer.getScreenBaseSurface(screenKey), true);
                viewManeger.setViewportOnTarget(glRenderer.getScreenBaseSurface(screenKey),
                        BaseRender.DisplayMode.FULL,
                        (int) mRectF.left,
                        (int)( getHeight() - mRectF.bottom),
                        (int) mRectF.width(),
                        (int) mRectF.height());
                // New surfaces start visible only when isFirstFrame is true.
                viewManeger.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey),isFirstFrame.get());

                float liveX = ((float) getLiveVideoWidth()) / (float) surfaceWidth;
                glRenderer.addBaseRender(stickerInfo.c, glRenderer.getLiveBaseSurface(), true);
                int liveY = (int) ((float) getLiveVideoHeight() - liveX * (float) LiveHeight) / 2;
                viewManeger.setViewportOnTarget(glRenderer.getLiveBaseSurface(),
                        BaseRender.DisplayMode.FULL,
                        (int) (mRectF.left * liveX),
                        (int) (liveY + (LiveHeight - mRectF.bottom) * liveX),
                        (int) (mRectF.width() * liveX),
                        (int) (mRectF.height() * liveX));
                viewManeger.setVisibleOnTarget(glRenderer.getLiveBaseSurface(),isFirstFrame.get());

                float recordX = ((float) getRecordVideoWidth()) / (float) surfaceWidth;
                glRenderer.addBaseRender(stickerInfo.c, glRenderer.getLocalBaseSurface(), true);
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
}
