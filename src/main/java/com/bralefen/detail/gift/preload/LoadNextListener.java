package com.bralefen.detail.gift.preload;

/**
 * Asked by a downloader, when one download ends, to start the next one of the preload queues.
 */
public interface LoadNextListener {
    void loadNext();
}
