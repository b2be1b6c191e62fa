// Stand-in for the outside GL compositor: a source that shows a sequence of pictures; it lets the app's code run, nothing is drawn.
package com.openglesrender;

public class PicturesBaseSurface extends SurfaceTextureBaseSurface {
    public interface PicturesBaseSurfaceListener {
        void onPicturesStateChanged(PicturesBaseSurface surface, int state, int errorCode);
    }

    /** Nothing is drawn, so the sequence ends as soon as it starts and the listener hears so. */
    void reportEnd(final PicturesBaseSurfaceListener listener) {
        if (listener != null) {
            postMain(() -> listener.onPicturesStateChanged(this, 0, 0));
        }
    }
}
