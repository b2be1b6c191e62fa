/*
 * Plays a gift as a PNG frame sequence through a PNGListBaseSurface. show frees any previous
 * surface through the renderer and inits a new one with the folder as given; no trailing slash is
 * added here. On success it calls startShow. Both the player's state callback and a negative init
 * result go through onPlayResult, which posts the success or failure callback to the handler and
 * queues release of the current surface on the renderer's event queue. A failed init is also
 * logged and reported with code 33.
 */
package com.bralefen.video_render.gift;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.openglesrender.PNGListBaseSurface;
import com.openglesrender.PicturesBaseSurface;

public class GiftRenderPngList extends GiftRenderBase {
    GiftRenderPngList() {

    }

    private PicturesBaseSurface.PicturesBaseSurfaceListener pngListListener = null;

    @Override
    public void show(String videoFolder, int playCount) {
        // Built on the first show and reused afterwards. It ignores which surface reported and
        // forwards only the status and error code.
        if (pngListListener == null) {
            pngListListener = new PicturesBaseSurface.PicturesBaseSurfaceListener() {
                @Override
                public void onPicturesStateChanged(PicturesBaseSurface surface, int playStatus, int errorCode) {
                    onPlayResult(playStatus, errorCode);
                }
            };
        }

        if (surface != null) {
            renderer.releaseBaseSurface(surface);
            surface = null;
        }

        surface = new PNGListBaseSurface();
        int retVal = ((PNGListBaseSurface) surface).init(videoFolder, playCount, pngListListener);
        if (retVal < 0) {
            Log.e("GiftRenderPngList", "pngListBaseSurface.init error " + retVal + "   " + videoFolder);
            LogManagerLite.getInstance().reportWithCode(
                    "GiftRenderPngList",
                    "showGift",
                    33,
                    "GiftRenderPngList",
                    "pngListBaseSurface.init error " + retVal + "   " + videoFolder
            );
            renderer.releaseBaseSurface(surface);
            surface = null;
            // surface is already null here, so onPlayResult captures null and its queued release
            // does nothing; only the failure callback goes out.
            onPlayResult(-1, retVal);
            return;
        }

        startShow();
    }

    private void onPlayResult(int playStatus, int errorCode) {
        // Any nonzero status counts as failure. Unlike the H264 and video renderers, both outcomes
        // are delivered on the handler's thread rather than the reporting thread.
        if (playStatus != 0) {
            LogManagerLite.getInstance().reportEvent("gift show error=" + errorCode);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShowFailed();
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShowSuccessed();
                    }
                }
            });
        }

        // Frees the surface that was current when the result came in, if it is still current when
        // the queued event runs.
        final Object finishedSurface = surface;
        renderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (surface != null && surface == finishedSurface) {
                    renderer.releaseBaseSurface(surface);
                    surface = null;
                }
            }
        });
    }
}
