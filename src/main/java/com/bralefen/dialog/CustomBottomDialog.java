package com.bralefen.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * A dialog at the bottom of the screen.
 */
public class CustomBottomDialog extends Dialog {
    public abstract static class DismissListener {
        public abstract void onDismiss2();

        public abstract void onResult(Object data);

        public abstract void onCancel();
    }
    public CustomBottomDialog(Activity activity) { super(activity); }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        setOnDismissListener(d -> {
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss2();
            }
        });
        setOnCancelListener(d -> {
            if (this.dismissListener != null) {
                this.dismissListener.onCancel();
            }
        });
    }

    /** Hands the picked value to the listener and closes. */
    public void deliver(Object data) {
        if (dismissListener != null) {
            dismissListener.onResult(data);
        }
        dismiss();
    }
}
