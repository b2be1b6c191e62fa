package com.bralefen.video_render;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceView;
import com.bralefen.video_render.gift.GiftRenderBase;
import com.bralefen.video_render.gift.H264VideoBaseSurface;
import com.bralefen.video_render.manager.StickerInfo;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.BitmapBaseSurface;
import com.openglesrender.EngineSurfaceTextureBaseSurface;
import com.openglesrender.FramebufferBaseSurface;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.SurfaceTextureBaseSurface;
import com.openglesrender.VideoBaseSurface;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * SurfaceView that lays out render items and toggles gift, sticker and video layers. Anything that
 * touches GL surfaces is queued onto glRenderer's thread, and item sizing runs on the main thread.
 */
public class VideoRenderSurfaceViewPlugin extends SurfaceView implements
        IVideoRenderViewInterface, IRenderItemBaseControler {

    ICameraControlCallback cameraControlCallback;

    private boolean isActive = false;
    private boolean isLandscape = false;
    private boolean autoCalcLayoutEnabled = true;
    private int lastWidth = 0;
    private int lastHeight = 0;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private List<IVideoRenderItem> renderItems = new ArrayList<>(10);

    private VideoBaseSurface videoSurface, videoSurface2;
    private IVideoRenderListener renderListener;
    private Bitmap            bitmapCache2;
    private BitmapBaseSurface bitmapSurface, invadeBitmapSurface;
    private H264VideoBaseSurface mp4Surface;
    private PNGListBaseSurface   pngListSurface;
    private GiftRenderBase       giftRender;
    private FramebufferBaseSurface framebufferSurface2;
    private Object screenKey;

    private AtomicBoolean isReady = new AtomicBoolean(false);

    private AtomicLong requestSeq = new AtomicLong(0);
    /**
     * Starts one ahead of requestSeq because addAndGet hands the first deferred request seq 1.
     * Deferred layouts therefore apply in the order 1, 2, 3 and so on.
     */
    private AtomicLong appliedSeq = new AtomicLong(1);
    Handler mainHandler = new Handler(Looper.getMainLooper());

    private SingleBaseGlRenderer glRenderer = null;
    private boolean isPause = false;

    SparseArray<RenderItemBaseSurface> renderItemSurfaces = new SparseArray<>();

    private BaseRender.DisplayMode defaultDisplayMode = BaseRender.DisplayMode.CLIP;

    private final VideoRecordAdapter recordAdapter = new VideoRecordAdapter(null, true,
            this);
    String currentUrl = null;
    private VideoRenderSurfaceViewCallback viewCallback = null;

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
                            if (stickerInfo.mainSurface != null) {
                                stickerInfo.mainSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), isVisible);
                                stickerInfo.mainSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), isVisible);
                                stickerInfo.mainSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
                            }
                            if (stickerInfo.subSurface != null) {
                                stickerInfo.subSurface.setVisibleOnTarget(glRenderer.getScreenBaseSurface(screenKey), isVisible);
                                stickerInfo.subSurface.setVisibleOnTarget(glRenderer.getLiveBaseSurface(), isVisible);
                                stickerInfo.subSurface.setVisibleOnTarget(glRenderer.getLocalBaseSurface(), isVisible);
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

    /**
     * Insertion-ordered, so iteration follows the order in which surfaces were added.
     */
    private LinkedHashMap<String, SurfaceTextureBaseSurface> cachedSurfaces = new
            LinkedHashMap<>();
    private LinkedHashMap<String, SurfaceTextureBaseSurface> bottomVideoSurfaces = new
            LinkedHashMap<>();
    ArrayList<StickerInfo> stickerInfos = new ArrayList<>();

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

    private volatile boolean isFrameDropped = false;
    private volatile int customX = 0;//自定义渲染区域-X坐标
    private volatile int renderState = 0;//自定义渲染区域-Y坐标
    private volatile int customWidth = 0;//自定义渲染区域-宽度
    private volatile int customHeight = 0;//自定义渲染区域-高度
    AtomicBoolean isFirstFrame = new AtomicBoolean(true);
    private WeakReference<Activity>                              activityRef;
    private EngineSurfaceTextureBaseSurface engineSurface;
}
