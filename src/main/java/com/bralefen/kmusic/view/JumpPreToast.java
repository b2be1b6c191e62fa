package com.bralefen.kmusic.view;

import android.app.Activity;

/**
 * A toast with a button to skip the song's prelude.
 */
public class JumpPreToast {
    public interface ToastBtnClickListener { }
    private final Activity activity
    ;private final ToastBtnClickListener listener
    ;public JumpPreToast(Activity activity, ToastBtnClickListener listener) { this.activity = activity; this.listener = listener; }

}
