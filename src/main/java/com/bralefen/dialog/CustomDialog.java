package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog with a message and buttons.
 */
public class CustomDialog extends Dialog {
    public CustomDialog(Context context) { super(context); }

}
