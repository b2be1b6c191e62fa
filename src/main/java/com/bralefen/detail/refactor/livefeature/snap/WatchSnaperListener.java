package com.bralefen.detail.refactor.livefeature.snap;

import android.app.Activity;

/**
 * What the room's snapshot taker asks the room: whether a clip is being recorded (no snapshot
 * then) and the screen to take it on.
 */
public interface WatchSnaperListener {
    boolean isRecording();

    Activity getActivity();
}
