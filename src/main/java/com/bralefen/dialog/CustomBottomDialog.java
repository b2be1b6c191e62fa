/*
 * Builds its views in code and pins its window to the bottom at full width. The two buttons go
 * through Dialog's own dismiss and cancel paths. The cancelled flag tells the dismiss listener
 * which path closed the dialog: Dialog.cancel delivers the cancel listener ahead of the dismiss
 * that follows it. So onConfirm fires only for a dismiss without a cancel, such as confirm or
 * deliver. show clears the flag for each showing.
 */
package com.bralefen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog at the bottom of the screen: a line of content over a confirm and a cancel button.
 * Confirming closes it (onConfirm); cancelling, the cancel button or back, tells onCancel alone.
 */
public class CustomBottomDialog extends Dialog {
    public abstract static class DismissListener {
        public abstract void onConfirm();

        public abstract void onResult(Object data);

        public abstract void onCancel();
    }

    private final TextView contentView;
    private final TextView confirmButton;
    private final TextView cancelButton;
    /**
     * Set by the cancel listener and read by the dismiss listener. This is what keeps a cancel
     * from also reporting onConfirm.
     */
    private boolean cancelled;

    public CustomBottomDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // 16dp converted to pixels and truncated; at density 2.0, for example, pad is 32 px.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        contentView = new TextView(activity);
        contentView.setTextColor(Color.DKGRAY);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        cancelButton = new TextView(activity);
        cancelButton.setTextColor(Color.GRAY);
        cancelButton.setPadding(pad, pad, pad, 0);
        confirmButton = new TextView(activity);
        confirmButton.setTextColor(Color.rgb(0xFF, 0x4E, 0x6A));
        confirmButton.setPadding(pad, pad, 0, 0);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Confirm uses a plain dismiss, so the dismiss listener reports onConfirm.
        confirmButton.setOnClickListener(v -> dismiss());
        // cancel() runs the cancel listener and then dismisses.
        cancelButton.setOnClickListener(v -> cancel());
    }

    private DismissListener dismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        // Both Dialog listeners are installed only here, so no callbacks fire before
        // setDismissListener is called. Calling it again just swaps the listener they read.
        setOnDismissListener(d -> {
            if (this.dismissListener != null && !cancelled) {
                this.dismissListener.onConfirm();
            }
        });
        setOnCancelListener(d -> {
            cancelled = true;
            if (this.dismissListener != null) {
                this.dismissListener.onCancel();
            }
        });
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    @Override
    public void show() {
        // Reset so that a dialog shown again after a cancel can still report onConfirm.
        cancelled = false;
        super.show();
    }

    /** Hands the picked value to the listener and closes. */
    public void deliver(Object data) {
        // onResult comes first, and the dismiss that follows also reports onConfirm, because
        // deliver never sets cancelled.
        if (dismissListener != null) {
            dismissListener.onResult(data);
        }
        dismiss();
    }
}
