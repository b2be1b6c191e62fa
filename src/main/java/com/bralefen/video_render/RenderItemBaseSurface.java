/*
 * Wraps a texture-backed render surface around one video render item. init stores the item and its
 * info, starts the underlying surface and arms a 3-second first-frame timer. When the texture is
 * created, the listener sizes it, attaches the item and starts it. Frame callbacks cancel the
 * timer, report the first frame once and pass every frame to the controller. Viewport and
 * visibility are remembered per target, so onRestart can rebuild an equal surface on the span
 * renderer and release this one a second later. The controller is held only weakly, so every
 * callback first checks that it still exists.
 */
package com.bralefen.video_render;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bralefen.base.WeakHandler;
import com.bralefen.utils.LivingLog;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.SurfaceTextureBaseSurface;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RenderItemBaseSurface extends SurfaceTextureBaseSurface implements WeakHandler.IHandler {

    /**
     * Slot position sent back to the controller with the first-frame report and copied to the
     * surface built by onRestart.
     */
    int renderPos = 0;
    private IVideoRenderItem renderItem;// 渲染
    private RenderItemInfo renderItemInfo;

    private long startTime;
    private int renderIndex = 0;
    private int zorder = 0;//Z轴顺序
    private boolean noAttach = false;
    private SurfaceTexture surfaceTexture;// 渲染帧纹理
    /**
     * Texture size used until the item reports a positive video size or onVideoSizeChanged sets
     * one.
     */
    int width = 720;//默认 720
    int height = 1280;// 默认1280
    /**
     * True until the first frame after init, or after each texture creation, has been reported.
     */
    private boolean firstFrame = true;
    /**
     * Carries message 6, the first-frame timeout; init sends it, and it is removed when the
     * texture is destroyed and on every frame.
     */
    private Handler timeoutHandler = new WeakHandler(this);
    /**
     * Keyed by target surface; holds the last viewport and visibility set for that target, read
     * back by onRestart and isVisableOnTarget.
     */
    private HashMap<BaseSurface, TargetViewportInfo> targetViewports = new HashMap<>(3);

    /**
     * Runs the texture buffer-size updates and the item's size callback.
     */
    private Handler postHandler;
    private WeakReference<IRenderItemBaseControler> controlerRef;

    private SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {// 帧渲染回调

        public void onSurfaceTextureCreated(SurfaceTexture surfaceTexture) {
            if (outSurfaceTextureListener != null) {
                outSurfaceTextureListener.onSurfaceTextureCreated(surfaceTexture);
            }
            LivingLog.debug("VideoRenderSurfaceView", "onSurfaceTextureCreated mSurfaceTextureListener=" + surfaceTextureListener + " this=" + RenderItemBaseSurface.this);
            final IRenderItemBaseControler controler = getControler();
            if (controler == null) return;
            // With neither an item nor info there is nothing to draw, so the surface releases
            // itself on the render thread instead of attaching.
            if (renderItem == null && renderItemInfo == null) {
                LivingLog.debug("VideoRenderSurfaceView", "onSurfaceTextureCreated mRenderItem == null && mRenderItemInfo == null release. this=" + RenderItemBaseSurface.this);
                controler.runInRunderThread(new Runnable() {
                    @Override
                    public void run() {
                        RenderItemBaseSurface.this.release();
                    }
                });
                return;
            }
            // Reset so that a texture created again later reports its first frame again.
            firstFrame = true;
            RenderItemBaseSurface.this.surfaceTexture = surfaceTexture;
            if (renderItem != null) {
                final int videoWidth = renderItem.getVideoWidth();
                final int videoHeight = renderItem.getVideoHeight();
                // Only positive video sizes are taken: an item reporting 1280x720 replaces the
                // 720x1280 default, while 0x0 keeps it.
                if (videoWidth > 0 && videoHeight > 0) {
                    width = videoWidth;
                    height = videoHeight;
                }
            }
            // The buffer size and the item's size callback go through postHandler, while the
            // surface size is set on the render thread; both use the width and height chosen just
            // above.
            postHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (RenderItemBaseSurface.this.surfaceTexture != null) {
                        RenderItemBaseSurface.this.surfaceTexture.setDefaultBufferSize(width, height);
                    }
                    if (RenderItemBaseSurface.this.renderItem != null) {
                        RenderItemBaseSurface.this.renderItem.onSurfaceTextureSizeChanged(width, height);
                    }
                }
            });
            controler.runInRunderThread(new Runnable() {
                @Override
                public void run() {
                    setSurfaceSize(width, height);
                }
            });

            // Surfaces built with noAttach size the texture but never hand it to the item or start
            // the item.
            if (noAttach) {
                return;
            }

            try {
                if (RenderItemBaseSurface.this.surfaceTexture != null && renderItem != null) {
                    renderItem.attach(RenderItemBaseSurface.this.surfaceTexture, width, height);
                    renderItem.setRenderInfo(renderItemInfo);
                    // When the item exposes a camera control, the controller takes it and its
                    // current mirror setting is applied to it again.
                    if (renderItem.getCameraControl() != null) {
                        controler.setCameraControl(renderItem.getCameraControl());
                        controler.setLiveMirror(controler.isLiveMirror());
                    }

                    // Landscape when the controller is wider than it is tall; for example 1280x720
                    // gives true.
                    renderItem.setLandMode(controler.getWidth() > controler.getHeight());
                    renderItem.start(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            if (outSurfaceTextureListener != null) {
                outSurfaceTextureListener.onSurfaceTextureDestroyed(surfaceTexture);
            }
            // A destroyed texture can no longer time out waiting for its first frame.
            timeoutHandler.removeMessages(6);
            RenderItemBaseSurface.this.surfaceTexture = null;
            // With an item, the item detaches the texture; with no item, as after onRestart
            // cleared it, the texture is released here.
            if (renderItem != null) {
                renderItem.detach(surfaceTexture);
            } else {
                surfaceTexture.release();
            }
            return false;
        }

        public void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture) {
        }

        public void onFrameAvailable(SurfaceTexture surfaceTexture) {// 帧可用回调
            timeoutHandler.removeMessages(6);
            IRenderItemBaseControler controler = getControler();
            if (controler == null) {
                return;
            }
            // Reported once per texture, because firstFrame blocks later frames until it is reset.
            if (firstFrame && renderItemInfo != null) {
                controler.onFirstFrameAvailable(renderItemInfo.uid, renderPos, renderItemInfo.sn, renderItemInfo.renderType);
                firstFrame = false;
            }
            controler.onFrameAvailable();
        }
    };

    private int viewScreenX;
    private int viewScreenY;
    /**
     * -1 means no screen rect has been set yet.
     */
    private int viewScreenWidth = -1;
    private int viewScreenHeight = -1;
    /**
     * Optional extra listener that receives the created and destroyed events before this class
     * handles them.
     */
    private SurfaceTextureListener outSurfaceTextureListener = null;

    public RenderItemBaseSurface(Handler handler, IRenderItemBaseControler controler) {
        postHandler = handler;
        controlerRef = new WeakReference<IRenderItemBaseControler>(controler);
    }

    public RenderItemBaseSurface(Handler handler, IRenderItemBaseControler controler, boolean noAttach) {
        postHandler = handler;
        controlerRef = new WeakReference<IRenderItemBaseControler>(controler);
        this.noAttach = noAttach;
    }

    /**
     * Returns null both when no reference exists and when the controller has been
     * garbage-collected.
     */
    private IRenderItemBaseControler getControler() {
        if (controlerRef == null) return null;
        IRenderItemBaseControler controler = controlerRef.get();
        if (controler == null) return null;
        return controler;
    }

    /**
     * Runs when message 6 fires and returns early if fewer than 3,000 ms have passed since init
     * set startTime. It warns only when there is a controller, a warning listener, info and a
     * non-empty sn.
     */
    private void checkFirstFrameTimeout() {
        try {
            if ((System.currentTimeMillis() - startTime) < 3 * 1000) {
                return;
            }
            IRenderItemBaseControler controler = getControler();
            if (controler == null) return;
            IWarningListener warningListener = controler.getWarningListener();
            if (warningListener == null) return;
            if (renderItemInfo == null) return;
            if (TextUtils.isEmpty(renderItemInfo.sn)) return;
            warningListener.onPlayerFirstFrameTimeout(renderItemInfo.sn);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getRenderIndex() {
        return renderIndex;
    }

    public RenderItemInfo getRenderItemInfo() {
        return renderItemInfo;
    }

    public int getScreenIndex() {
        if (renderItemInfo != null) {
            return renderItemInfo.screenIndex;
        }
        return 0;
    }

    public int getViewScreenHeight() {
        return viewScreenHeight;
    }

    public int getViewScreenWidth() {
        return viewScreenWidth;
    }

    public int getViewScreenX() {
        return viewScreenX;
    }

    public int getViewScreenY() {
        return viewScreenY;
    }

    public int getZorder() {
        return zorder;
    }

    public void handleMessage(Message message) {
        if (message.what == 6) {
            checkFirstFrameTimeout();
        }
    }

    /**
     * Returns -1 when the item or info is null or the base surface fails to start, otherwise 0. On
     * success it sets the surface size and restarts the 3-second first-frame timer, removing any
     * timer still pending.
     */
    public int init(IVideoRenderItem renderItem, RenderItemInfo renderItemInfo, int renderPos) {
        if (renderItem == null || renderItemInfo == null) {
            return -1;
        }
        this.renderPos = renderPos;
        this.renderItem = renderItem;
        this.renderItemInfo = renderItemInfo;
        firstFrame = true;
        int ret = super.init(postHandler, surfaceTextureListener);
        LivingLog.debug("VideoRenderSurfaceView", "init mSurfaceTextureListener=" + surfaceTextureListener + " this=" + this + "  ret=" + ret);
        if (ret < 0) {
            return -1;
        }
        setSurfaceSize(width, height);
        startTime = System.currentTimeMillis();
        timeoutHandler.removeMessages(6);
        timeoutHandler.sendEmptyMessageDelayed(6, 3 * 1000);
        return 0;
    }

    /**
     * For a target that was never given a viewport or visibility, get returns null and the
     * dereference throws inside the try, so the default true is returned.
     */
    public boolean isVisableOnTarget(BaseSurface span) {
        if (targetViewports == null) {
            return true;
        }
        try {
            return targetViewports.get(span).visible;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Returns null without a controller. Otherwise it returns a new surface carrying this one's
     * size, position, order and screen rect, which is rebuilt on the span renderer's thread.
     */
    public RenderItemBaseSurface onRestart(final SingleBaseGlRenderer spanRenderer) {
        IRenderItemBaseControler controler = getControler();
        if (controler == null) return null;
        final IVideoRenderItem renderItemRef = renderItem;
        final RenderItemInfo infoRef = renderItemInfo;
        final int posRef = renderPos;
        final RenderItemBaseSurface newSurface = new RenderItemBaseSurface(postHandler, controler, noAttach);
        newSurface.setRenderIndex(renderIndex);
        newSurface.width = width;
        newSurface.height = height;
        newSurface.renderPos = renderPos;
        newSurface.zorder = zorder;
        newSurface.viewScreenX = viewScreenX;
        newSurface.viewScreenY = viewScreenY;
        newSurface.viewScreenWidth = viewScreenWidth;
        newSurface.viewScreenHeight = viewScreenHeight;
        if (viewScreenWidth == 0 || viewScreenHeight == 0) {
            LivingLog.warn("VideoRenderSurfaceView", "setViewScreenRect x=" + viewScreenX + " y=" + viewScreenY + " w=" + viewScreenWidth + " h=" + viewScreenHeight);
        }
        // Queued on the renderer: the item detaches from this surface's texture and the new
        // surface is initialised with the same item and info. Each remembered target then has its
        // old render released and gets the new surface with the saved viewport and visibility.
        spanRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (renderItemRef != null) {
                    renderItemRef.detach(surfaceTexture);
                    surfaceTexture = null;
                }
                newSurface.init(renderItemRef, infoRef, posRef);
                for (TargetViewportInfo targetViewportInfo : targetViewports.values()) {
                    // Entries made only by setVisibleOnTarget have no surface and are skipped.
                    if (targetViewportInfo.surface == null) {
                        continue;
                    }
                    BaseRender targetRender = getTargetRender(targetViewportInfo.surface);
                    if (targetRender != null) {
                        targetRender.release();
                    }
                    LivingLog.debug("VideoRenderSurfaceView", "onRestart info=" + targetViewportInfo);
                    spanRenderer.addBaseRender(newSurface, targetViewportInfo.surface, false);
                    newSurface.setViewportOnTarget(targetViewportInfo.surface, targetViewportInfo.displayMode, targetViewportInfo.viewportX, targetViewportInfo.viewportY, targetViewportInfo.viewportWidth, targetViewportInfo.viewportHeight);
                    newSurface.setVisibleOnTarget(targetViewportInfo.surface, targetViewportInfo.visible);
                }
            }
        });

        // From here this surface has no item, so a later texture destruction releases the texture
        // itself.
        renderItem = null;

        // This surface is released on the renderer one second later, posted through the player
        // handler.
        CloudPlayerRender.playerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                spanRenderer.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        spanRenderer.releaseBaseSurface(RenderItemBaseSurface.this);
                    }
                });
            }
        }, 1000);
        return newSurface;
    }

    public void onVideoSizeChanged(final int width, final int height) {
        // An unchanged size does nothing. Otherwise the surface size is set at once, and the
        // texture buffer and the item follow on postHandler, but only while a texture exists.
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        setSurfaceSize(width, height);
        postHandler.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceTexture != null) {
                    surfaceTexture.setDefaultBufferSize(width, height);
                    if (renderItem != null) {
                        renderItem.onSurfaceTextureSizeChanged(width, height);
                    }
                }
            }
        });
    }

    public void setOutSurfaceTextureListener(SurfaceTextureListener listener) {
        outSurfaceTextureListener = listener;
    }

    public void setRenderIndex(int renderIndex) {
        this.renderIndex = renderIndex;
    }

    public void setViewScreenRect(int x, int y, int w, int h) {
        viewScreenX = x;
        viewScreenY = y;
        viewScreenWidth = w;
        viewScreenHeight = h;
        // The rect is stored even when it is empty; a zero or negative size is only logged.
        if (w <= 0 || h <= 0) {
            LivingLog.warn("VideoRenderSurfaceView", "setViewScreenRect pos" + renderPos + " index=" + renderIndex + " x=" + x + " y=" + y + " w=" + w + " h=" + h);
        }
    }

    /** Places the item at x, y (from the top) with the given size on the target and remembers it as its screen rect. */
    public void setDisplaySize(BaseSurface target, int x, int y, int w, int h) {
        setViewScreenRect(x, y, w, h);
        // Viewport y counts from the bottom, so on a 1280-high target an item at y=100 with h=300
        // gets viewport y 1280-100-300=880.
        setViewportOnTarget(target, BaseRender.DisplayMode.CLIP, x, target.getSurfaceHeight() - y - h, w, h);
    }

    // Remembers the viewport per target so that onRestart can apply it again.
    @Override
    public int setViewportOnTarget(BaseSurface span, BaseRender.DisplayMode displayMode, int x, int y, int width, int height) {
        // Updates the existing entry in place, so a visibility already saved for this target is
        // kept.
        if (targetViewports.containsKey(span)) {
            targetViewports.get(span).setViewport(span, displayMode, x, y, width, height);
        } else {
            targetViewports.put(span, new TargetViewportInfo(span, displayMode, x, y, width, height));
        }
        return super.setViewportOnTarget(span, displayMode, x, y, width, height);
    }

    @Override
    public int setVisibleOnTarget(BaseSurface span, boolean visable) {
        try {
            if (targetViewports.containsKey(span)) {
                targetViewports.get(span).visible = visable;
            } else {
                // With no viewport yet, the entry holds only the visibility and no surface.
                targetViewports.put(span, new TargetViewportInfo(visable));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.setVisibleOnTarget(span, visable);
    }

    public void setZorder(int zorder) {
        this.zorder = zorder;
    }

    /**
     * Flips the front-camera flag in the info; does nothing before init has stored an info.
     */
    public void switchCamera() {
        if (renderItemInfo != null) {
            renderItemInfo.frontCamera = !renderItemInfo.frontCamera;
        }
    }

    public String toString() {
        return "RenderItemBaseSurface{" + ", mRenderItemInfo=" + renderItemInfo + ", mRenderPos=" + renderPos + ", mRenderIndex=" + renderIndex + ", mZorder=" + zorder + ", mSurfaceTexture=" + surfaceTexture + ", mWidth=" + width + ", mHeight=" + height + ", viewScreenX=" + viewScreenX + ", viewScreenY=" + viewScreenY + ", viewScreenWidth=" + viewScreenWidth + ", viewScreenHeight=" + viewScreenHeight + '}';
    }

    /**
     * Snapshot of what was last applied to one target, enough for onRestart to apply it again to a
     * new surface.
     */
    static class TargetViewportInfo {
        BaseSurface surface;
        BaseRender.DisplayMode displayMode;
        int viewportX;
        int viewportY;
        int viewportWidth;
        int viewportHeight;
        boolean visible = true;

        /**
         * Visibility-only entry; the surface and display mode stay null.
         */
        TargetViewportInfo(boolean visible) {
            this.visible = visible;
        }

        public TargetViewportInfo(BaseSurface span, BaseRender.DisplayMode displayMode, int x, int y, int width, int height) {
            setViewport(span, displayMode, x, y, width, height);
        }

        private void setViewport(BaseSurface span, BaseRender.DisplayMode displayMode, int x, int y, int width, int height) {
            this.surface = span;
            this.displayMode = displayMode;
            viewportX = x;
            viewportY = y;
            viewportWidth = width;
            viewportHeight = height;
        }

        public String toString() {
            return "TargetViewportInfo{" + "targetSurface=" + surface + ", displayMode=" + displayMode + ", viewportX=" + viewportX + ", viewportY=" + viewportY + ", viewportWidth=" + viewportWidth + ", viewportHeight=" + viewportHeight + ", visable=" + visible + '}';
        }
    }

    /**
     * Changes the stored info object itself; does nothing before init has stored one.
     */
    void setBeautyType(int beautyType) {
        if (renderItemInfo != null) {
            renderItemInfo.beautyType = beautyType;
        }
    }

}
