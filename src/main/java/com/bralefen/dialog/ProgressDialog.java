package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinning wheel, with an optional message, over the page while it waits.
 */
public class ProgressDialog extends Dialog {
    private final TextView message;

    public ProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        message = new TextView(context);
        layout.addView(message);
        setContentView(layout);
    }

    /** Whether the wait can be cancelled by the user (useDialog: no), and the message (null: none). */
    public void setup(boolean useDialog, String msg) {
        setCancelable(!useDialog);
        setCanceledOnTouchOutside(false);
        message.setText(msg);
        message.setVisibility(msg == null ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    public void showIfHidden() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Told when the wait box goes away by the user. */
    public interface Progressdialoglistener {
        void onDialogDispear();
    }

    public void setCancelableListener(boolean cancelable, final Progressdialoglistener listener) {
        setCancelable(cancelable);
        setOnCancelListener(listener == null ? null : d -> listener.onDialogDispear());
    }

    public void showDialog() {
        showIfHidden();
    }

    public void dismissDialog() {
        dismissIfShowing();
    }
}
