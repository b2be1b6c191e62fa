package com.bralefen.video_render;

/**
 * Result of loading a gift's PNG frames: the folder they were unpacked to, or a failure.
 */
public interface IGiftLoadListener {
    void success(IGiftInfo giftInfo, String path);
    void fail(IGiftInfo giftInfo);
}
