package com.bralefen.dialog.ktv;

import android.app.Activity;
import android.app.Dialog;

/**
 * Asks whether to keep the requested songs.
 */
public class DiangeSaveDialog extends Dialog {
    public interface DiangeSaveListener {
        void onPlayOnly();

        void onSaveAndPlay();
    }
    public DiangeSaveDialog(Activity activity) { super(activity); }

    private DiangeSaveListener saveListener;

    public void setSaveListener(DiangeSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /** The anchor's answer: play the song and keep it in the list, or only play it. */
    public void choose(boolean save) {
        if (saveListener != null) {
            if (save) {
                saveListener.onSaveAndPlay();
            } else {
                saveListener.onPlayOnly();
            }
        }
        dismiss();
    }
}
