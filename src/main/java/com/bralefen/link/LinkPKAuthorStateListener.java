package com.bralefen.link;

/**
 * Told when the anchor's PK starts and stops.
 */
public interface LinkPKAuthorStateListener {
    void onStart();

    void onStop();
}
