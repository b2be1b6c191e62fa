package com.bralefen.h5video;

/**
 * Playback events of a video an H5 page put into the stream, handed back to the page's callback.
 */
public interface IH5PlayVideoListener {
    void onH5VideoEvent(String videoCallBack, int id, int videoAction, int type);
}
