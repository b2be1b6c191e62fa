package com.bralefen.video_render;

/**
 * Network and decode figures of a linked player.
 */
public interface IPlayerNetStatsListener {
    void onPlayerNetStats(int uid, long cpuPercentApp, long cpuPercentTotal, long videoRecvBitrate, long videoRecvFPS,
                          long videoRecvResolutionWidth, long videoRecvResolutionHeight, long audioRecvLevel,
                          long audioRecvBitrate, long audioRecvJitter);
}
