package com.bralefen.embroidered.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a gift's clip over the room and tells a listener its start, first frame, end and errors.
 */
public class VideoGiftPlayView extends FrameLayout {
    public interface IVideoGiftStateListener {
        default void onStart(String path) {
        }

        /** The clip can't be played (missing file); text says why. */
        default void onFailed(String text) {
        }

        void onFirstFrame();

        void onComplete();

        void onError();
    }

    private final VideoView videoView;
    private IVideoGiftStateListener stateListener;
    private int loops;

    public VideoGiftPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView);
        videoView.setOnPreparedListener(mp -> {
            if (stateListener != null) {
                stateListener.onFirstFrame();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (--loops > 0) {
                videoView.start();
            } else if (stateListener != null) {
                stateListener.onComplete();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (stateListener != null) {
                stateListener.onError();
            }
            return true;
        });
    }

    public void setStateListener(IVideoGiftStateListener listener) {
        stateListener = listener;
    }

    /** overlay: the clip shows over the room's video surfaces. */
    public void init(boolean overlay) {
        videoView.setZOrderMediaOverlay(overlay);
    }

    /** Plays path loops times; width and height (or the star and sound of a gift) size the clip. */
    public void play(String path, String audio, int loops, int width, int height) {
        this.loops = loops;
        if (path == null || (path.startsWith("/") && !new java.io.File(path).exists())) {
            if (stateListener != null) {
                stateListener.onFailed("no clip at " + path);
            }
            return;
        }
        if (stateListener != null) {
            stateListener.onStart(path);
        }
        videoView.setVideoURI(Uri.parse(path));
        videoView.start();
    }

    public void reset() {
        videoView.stopPlayback();
    }
}
