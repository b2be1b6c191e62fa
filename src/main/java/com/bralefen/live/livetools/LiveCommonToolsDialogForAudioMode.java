package com.bralefen.live.livetools;

import android.app.Activity;

/**
 * The tools panel of a voice live.
 */
public class LiveCommonToolsDialogForAudioMode extends LiveCommonToolsDialog {
    public LiveCommonToolsDialogForAudioMode(Activity activity, Listener listener) {
        super(activity, listener);
    }

}
