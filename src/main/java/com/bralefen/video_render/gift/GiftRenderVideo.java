/*
 * Plays a gift from a video folder through a VideoBaseSurface. show normalizes the folder to end
 * in a slash, frees the previous surface through the renderer and inits a new one. A negative
 * result is logged, reported with code 33 and passed to videoListener as a -1 status with a null
 * surface; otherwise startShow attaches the surface. videoListener calls the GiftListener directly
 * on the thread that reports the state. It then queues a release on the renderer's event queue
 * that frees the surface only if it is still the one that reported.
 */
package com.bralefen.video_render.gift;

import android.util.Log;

import com.engine.logfile.LogManagerLite;
import com.openglesrender.VideoBaseSurface;

public class GiftRenderVideo extends GiftRenderBase {
    GiftRenderVideo() {

    }

    @Override
    public void show(String videoFolder, int playCount) {
        if (!videoFolder.endsWith("/")) {
            videoFolder = videoFolder + "/";
        }

        if (surface != null) {
            renderer.releaseBaseSurface(surface);
            surface = null;
        }

        // The new surface is stored before init so that the failure path can release it through
        // the renderer.
        surface = new VideoBaseSurface();
        int retVal = ((VideoBaseSurface) surface).init(videoFolder, playCount, videoListener);
        if (retVal < 0) {
            Log.e("GiftRenderVideo", "videoBaseSurface.init error " + retVal + "   " + videoFolder);
            LogManagerLite.getInstance().reportWithCode(
                    "GiftRenderVideo",
                    "showGift",
                    33,
                    "GiftRenderVideo",
                    "videoBaseSurface.init error " + retVal + "   " + videoFolder
            );
            renderer.releaseBaseSurface(surface);
            surface = null;
            videoListener.onVideoStateChanged(null, -1, retVal);
            return;
        }

        startShow();
    }

    private VideoBaseSurface.VideoBaseSurfaceListener videoListener = new VideoBaseSurface.VideoBaseSurfaceListener() {
        @Override
        public void onFirstFrame() {
        }

        @Override
        public void onVideoStateChanged(final VideoBaseSurface surfaceParam, int playStatus, int errorCode) {
            // Only status 0 counts as success; any other value is a failure.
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
                    if (surface != null && surface == surfaceParam) {
                        renderer.releaseBaseSurface(surface);
                        surface = null;
                    }
                }
            });
        }
    };
}
