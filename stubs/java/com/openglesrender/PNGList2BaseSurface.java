// Stand-in for the outside GL compositor: a source that pulls its next picture from the app at a frame rate; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PNGList2BaseSurface extends SurfaceTextureBaseSurface {
    public interface PNGList2BaseSurfaceListener {
        String onGetNextPictureUrl();

        void onPicturesStateChanged(int state, int errorCode);
    }

    private ScheduledExecutorService puller;
    private volatile String currentPicture;

    /** Asks the listener for a picture at every frame until it has none left. */
    public int init(int width, int height, int frameRate, final PNGList2BaseSurfaceListener listener) {
        if (width <= 0 || height <= 0 || frameRate <= 0 || listener == null) {
            return -1;
        }
        surfaceWidth = width;
        surfaceHeight = height;
        final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "PNGList2BaseSurface");
            thread.setDaemon(true);
            return thread;
        });
        puller = executor;
        executor.scheduleAtFixedRate(() -> {
            currentPicture = listener.onGetNextPictureUrl();
            if (currentPicture == null) {
                executor.shutdown();
            }
        }, 0, 1000 / frameRate, TimeUnit.MILLISECONDS);
        return 0;
    }

    @Override
    public void release() {
        if (puller != null) {
            puller.shutdownNow();
            puller = null;
        }
        super.release();
    }
}
