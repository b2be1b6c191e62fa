/*
 * Plays a gift from a video folder through an H264VideoBaseSurface and reports the outcome to the
 * GiftListener. Each show frees the previous surface through the renderer, builds a new one with
 * the stored context and handler, and starts it with initPlayer. A negative init result is logged,
 * reported with code 32 and sent down the same failure path the player would use; otherwise
 * startShow attaches the surface. videoListener maps the play status to success or failure and
 * queues the surface's release on the renderer's event queue.
 */
package com.bralefen.video_render.gift;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.openglesrender.Video2BaseSurface;

public class GiftRenderH264 extends GiftRenderBase {
    GiftRenderH264() {

    }

    @Override
    public void show(String videoFolder, int playCount) {
        // The folder is normalized to end in a slash, so "gifts/rose" becomes "gifts/rose/".
        if (!videoFolder.endsWith("/")) {
            videoFolder = videoFolder + "/";
        }

        if (surface != null) {
            renderer.releaseBaseSurface(surface);
            surface = null;
        }

        H264VideoBaseSurface h264Surface = new H264VideoBaseSurface(context, handler);
        surface = h264Surface;
        int retVal = h264Surface.initPlayer(videoFolder, playCount, videoListener);
        if (retVal < 0) {
            Log.e("GiftRenderH264", "h264BaseSurface.init error " + retVal + "   " + videoFolder);
            LogManagerLite.getInstance().reportWithCode(
                    "GiftRenderH264",
                    "showGift",
                    32,
                    "GiftRenderH264",
                    "GiftRenderH264.init error " + retVal + "   " + videoFolder
            );
            renderer.releaseBaseSurface(surface);
            surface = null;
            // Passing a null surface makes the queued release a no-op, because surface is already
            // null here.
            videoListener.onVideoStateChanged(null, -1, retVal);
            return;
        }

        startShow();
    }

    private Video2BaseSurface.Video2BaseSurfaceListener videoListener = new Video2BaseSurface.Video2BaseSurfaceListener() {
        @Override
        public void onFirstFrame() {
        }

        @Override
        public void onVideoStateChanged(final Video2BaseSurface surfaceParam, int playStatus, int errorCode) {
            if (playStatus != 0) {
                LogManagerLite.getInstance().reportEvent("gift show error=" + errorCode);
                if (listener != null) {
                    listener.onShowFailed();
                }
            } else {
                if (listener != null) {
                    listener.onShowSuccessed();
                }
            }
            renderer.queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Comparing against the reporting surface stops a late callback from an older
                    // show from freeing a surface that a newer show has put in place.
                    if (surface != null && surface == surfaceParam) {
                        renderer.releaseBaseSurface(surface);
                        surface = null;
                    }
                }
            });
        }
    };
}
