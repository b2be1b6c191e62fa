package com.bralefen.gift.anim;

/**
 * Told when a gift's animation reaches the moment worth a snapshot.
 */
public interface AnimCaptureCallback {
    void onAnimCapture();

    /** The animation holds still before its snapshot; a callback that captures continuously pauses here. */
    default void pauseCapture() {
    }
}
