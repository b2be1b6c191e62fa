package com.bralefen.dialog.ktv;

import android.app.Activity;
import android.app.Dialog;

/**
 * Asks whether to keep the requested songs.
 */
public class DiangeSaveDialog extends Dialog {
    public interface DiangeSaveListener { }
    public DiangeSaveDialog(Activity activity) { super(activity); }

}
