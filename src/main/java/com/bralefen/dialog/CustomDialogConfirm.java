package com.bralefen.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A message with a single confirm button.
 */
public class CustomDialogConfirm extends AlertDialog {
    public CustomDialogConfirm(Context context) {
        super(context);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (d, w) -> dismiss());
    }

    public void setContent(String message) {
        setMessage(message);
    }

    /** A cancel button with this text. */
    public void setCancelText(String text) {
        setButton(BUTTON_NEGATIVE, text, (d, w) -> dismiss());
    }

    /** The confirm button's text. */
    public void setConfirmText(String text) {
        setButton(BUTTON_POSITIVE, text, (d, w) -> dismiss());
    }
}
