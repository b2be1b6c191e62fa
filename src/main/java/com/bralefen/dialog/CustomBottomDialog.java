package com.bralefen.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog at the bottom of the screen.
 */
public class CustomBottomDialog extends Dialog {
    public abstract static class DismissListener { }
    public CustomBottomDialog(Activity activity) { super(activity); }

}
