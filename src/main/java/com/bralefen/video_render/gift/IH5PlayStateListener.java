package com.bralefen.video_render.gift;

import com.bralefen.info.H5PlayVideoInfo;

/**
 * End of an H5 video played into the stream: played through, or failed with an error code.
 */
public interface IH5PlayStateListener {
    void onPlaySuccess(H5PlayVideoInfo info);
    void onPlayError(H5PlayVideoInfo info, int errorCode);
}
