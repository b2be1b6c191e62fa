// Stand-in for the outside GL compositor: a source that plays a video file; it lets the app's code run, nothing is decoded or drawn.
package com.openglesrender;

public class VideoBaseSurface extends SurfaceTextureBaseSurface {
    public interface VideoBaseSurfaceListener {
        void onVideoStateChanged(VideoBaseSurface surface, int state, int errorCode);

        void onFirstFrame();
    }

    private String path;
    private int playCount;

    /** Nothing is decoded, so the play ends as soon as it starts and the listener hears so. */
    public int init(String path, int playCount, final VideoBaseSurfaceListener listener) {
        if (path == null || path.isEmpty()) {
            return -1;
        }
        this.path = path;
        this.playCount = playCount;
        if (listener != null) {
            postMain(() -> listener.onVideoStateChanged(this, 0, 0));
        }
        return 0;
    }
}
