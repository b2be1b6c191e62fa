package com.bralefen.video_render.gift;

/**
 * Progress of a gift render: its surfaces are placed (ready), it starts, it ends or it fails.
 */
public interface GiftListener {
    void onShowReady();
    void onShowStart();
    void onShowSuccessed();
    void onShowFailed();
}
