package com.bralefen.detail.refactor.livefeature.recorder;

import android.view.View;

/**
 * Callbacks from RecorderGroup to its host.
 */
public interface RecorderGroupListener {
    /**
     * Called when the record view is shown.
     */
    void onRecordCancel(boolean dismiss);

    /**
     * Called when recording starts.
     */
    void onRecordBegin();

    /**
     * Called when recording stops.
     */
    void onRecordEnded();

    /**
     * Called when the share button of the record view is clicked.
     */
    void onShareRequested();

    /**
     * Together with isLiveStarted, this decides whether the capture view is copied into the
     * recording and offset.
     */
    boolean isLinkPking();

    boolean isLiveStarted();

    /**
     * true when the record view is shown, false when it is dismissed.
     */
    void onRecordStateChanged(boolean isRecordVisable);

    /**
     * The view whose drawing is copied into the recording.
     */
    View getCaptureView();
}
