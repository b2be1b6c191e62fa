// Stand-in for the outside GL compositor: a source fed through a SurfaceTexture; it lets the app's code run, nothing is drawn.
package com.openglesrender;

import android.graphics.SurfaceTexture;
import android.os.Handler;

public class SurfaceTextureBaseSurface extends SourceBaseSurface {
    public interface SurfaceTextureListener {
        void onSurfaceTextureCreated(SurfaceTexture surfaceTexture);

        boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);

        void onSurfaceTextureUpdating(SurfaceTexture surfaceTexture);

        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    SurfaceTexture surfaceTexture;
    private SurfaceTextureListener listener;
    private Handler handler;

    public SurfaceTextureBaseSurface() {
        textureType = 1; // external (OES) texture
    }

    /** Creates the texture and reports it to the listener, on the handler when one is given. */
    public int init(Handler handler, SurfaceTextureListener listener) {
        this.handler = handler;
        this.listener = listener;
        final SurfaceTexture texture = new SurfaceTexture(0);
        surfaceTexture = texture;
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            texture.setDefaultBufferSize(surfaceWidth, surfaceHeight);
        }
        if (listener != null) {
            texture.setOnFrameAvailableListener(listener::onFrameAvailable, handler);
            post(() -> listener.onSurfaceTextureCreated(texture));
        }
        return 0;
    }

    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        if (surfaceTexture != null && width > 0 && height > 0) {
            surfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    @Override
    public void release() {
        super.release();
        SurfaceTexture texture = surfaceTexture;
        surfaceTexture = null;
        if (texture != null && (listener == null || listener.onSurfaceTextureDestroyed(texture))) {
            texture.release();
        }
    }
}
