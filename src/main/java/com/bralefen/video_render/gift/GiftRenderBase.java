/*
 * Holds what every gift renderer shares and attaches a playing gift surface to its destinations.
 * init must run first, because it stores the context, listener, GL renderer, callback handler and
 * destination list that startShow and the subclasses read. A subclass's show builds `surface` and
 * then calls startShow. startShow adds one render from that surface to each destination, sets its
 * viewport, and fires the listener's ready and start callbacks. release, setVisible and
 * setZOrderAtTop act on the current surface and do nothing once it is null.
 */
package com.bralefen.video_render.gift;

import android.content.Context;
import android.os.Handler;

import com.openglesrender.BaseGLRenderer;
import com.openglesrender.BaseRender;
import com.openglesrender.BaseSurface;
import com.openglesrender.SurfaceTextureBaseSurface;

import java.util.List;

public abstract class GiftRenderBase {
    List<DestSurfaceInfo> destSurfaces;
    SurfaceTextureBaseSurface surface;

    Context context;
    GiftListener listener;
    BaseGLRenderer renderer;
    Handler handler;

    GiftRenderBase() {

    }

    public abstract void show(String path, int playCount);
    /**
     * Null entries and entries without a target surface are skipped. If addBaseRender returns
     * null, the loop stops, so later destinations get no render, yet both listener callbacks still
     * fire.
     */
    void startShow() {
        for (DestSurfaceInfo destSurfaceInfo : destSurfaces) {
            if (destSurfaceInfo == null) {
                continue;
            }
            if (destSurfaceInfo.surface == null) {
                continue;
            }

            BaseRender baseRender = renderer.addBaseRender(surface, destSurfaceInfo.surface, true);
            if (baseRender == null) {
                break;
            }

            surface.setViewportOnTarget(destSurfaceInfo.surface, destSurfaceInfo.displayMode,
                    destSurfaceInfo.viewportX, destSurfaceInfo.viewportY,
                    destSurfaceInfo.viewportWidth, destSurfaceInfo.viewportHeight);
        }

        // 调用处的回调
        if (listener != null) {
            listener.onShowReady();
        }

        // post到handler再回调
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onShowStart();
                }
            }
        });
    }

    /**
     * The destination list is kept by reference, so startShow sees any changes the caller makes to
     * it later.
     */
    public void init(Context _context, GiftListener _listener, BaseGLRenderer _renderer, Handler _handler, List<DestSurfaceInfo> _destSurfaceInfos) {
        context = _context;
        renderer = _renderer;
        listener = _listener;
        handler = _handler;
        destSurfaces = _destSurfaceInfos;
    }

    /**
     * Clearing the field turns later setVisible and setZOrderAtTop calls into no-ops.
     */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public void setVisible(BaseSurface targetSurface, boolean bVisible) {
        if (surface != null) {
            surface.setVisibleOnTarget(targetSurface, bVisible);
        }
    }

    public void setZOrderAtTop(BaseSurface targetSurface) {
        if (surface == null) {
            return;
        }

        surface.setZOrderAtTheTopOfTarget(targetSurface);
    }

    /**
     * A target surface with its display mode and viewport rectangle, passed unchanged to
     * setViewportOnTarget in startShow.
     */
    public static class DestSurfaceInfo {
        BaseSurface surface;
        BaseRender.DisplayMode displayMode;
        int viewportX;
        int viewportY;
        int viewportWidth;
        int viewportHeight;

        public DestSurfaceInfo(BaseSurface surface, BaseRender.DisplayMode displayMode, int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
            this.surface = surface;
            this.displayMode = displayMode;
            this.viewportX = viewportX;
            this.viewportY = viewportY;
            this.viewportWidth = viewportWidth;
            this.viewportHeight = viewportHeight;
        }
    }
}
