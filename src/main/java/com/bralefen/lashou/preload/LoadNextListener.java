package com.bralefen.lashou.preload;

/**
 * Asked by a downloader, when one download ends, to start the next one of the queue.
 */
public interface LoadNextListener {
    void scheduleDispatch();
}
