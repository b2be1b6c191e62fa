package com.bralefen.dynamicloader;

/**
 * Progress and end of a download of the app's downloadable parts.
 */
public interface DynamicLoadListener {
    enum CompleteType {DOWNLOADED, CACHED, FAILED}

    void onProgress(float progress);

    void onComplete(boolean success, CompleteType completeType);
}
