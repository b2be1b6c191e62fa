package com.bralefen.video_render;

/**
 * Player warnings: an error of a stream or its first frame not coming in time.
 */
public interface IWarningListener {
    void onPlayerError(String sn, int what, long extra);
    void onPlayerFirstFrameTimeout(String sn);
}
