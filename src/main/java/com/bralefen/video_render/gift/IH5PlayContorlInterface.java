package com.bralefen.video_render.gift;

import com.bralefen.info.H5PlayVideoInfo;

/**
 * Control of an H5-requested video: matching a request, pausing, resuming and z-order.
 * pauseVideo and resumeVideo return 0 on success.
 */
public interface IH5PlayContorlInterface {
    boolean matchesVideo(H5PlayVideoInfo videoInfo);

    int pauseVideo();

    int resumeVideo();

    int getZOrderIndex();
}
