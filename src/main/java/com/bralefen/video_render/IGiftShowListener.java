package com.bralefen.video_render;

/**
 * Progress of one gift animation shown by the render view.
 */
public interface IGiftShowListener {
    void onShowStart();
    void onShowSuccessed();
    void onGiftBestTime();
    void onShowGiftError(IGiftInfo giftInfo);
    void onDownloadFailed(IGiftInfo giftInfo);
}
