package com.bralefen.live;

/**
 * What the prepare page asks of its host activity: beauty, filter and sticker values for the
 * camera preview, and the moments around the start of a live.
 */
public interface OnPrepareLiveCallback {
    /** The share before the start succeeded. */
    void onShareSucceeded();

    /** A beauty slider (what) moved to value. */
    void onBeautyChanged(int what, float value);

    /** A face effect or sticker was chosen. */
    void onStickerChosen(String path, int type);

    /** The orientation was switched. */
    void onOrientationSwitched();

    /** The prepare page is in front again (its onResume). */
    void onPageResumed();

    /** The page is about to leave (close or start). */
    void onPageLeaving();

    /** A filter was chosen with its strength. */
    void onFilterChosen(String filter, float value);

    /** The background of a voice room was switched. */
    void onVoiceBackgroundSwitched();

    /** A face shape value (what) changed. */
    void onFaceShapeChanged(int what, float value);

    /** The live activity is about to open. */
    void onLiveOpening();

    /** The camera is switched between front and back. */
    void switchCamera();
}
