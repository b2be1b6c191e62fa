/*
 * Inflates dialog_custom_new, looks up its views by id and acts as the click listener for both
 * buttons. Either button tells the listener and then dismisses, even when no listener is set.
 * Closing by back or an outside tap, when cancelable, goes through Dialog's cancel, so the
 * listener hears nothing. Nothing in this class calls Trigger.
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The app's confirm dialog: a title, a message, a confirm and a cancel button. Each button
 * tells the listener and closes the dialog.
 */
public class CustomDialogNew extends Dialog implements View.OnClickListener {

    public interface DismissListener {
        void onCLickOk();

        void onClickCancel();

        void Trigger(Object obj);
    }

    public final TextView titleView;
    private final TextView contentView;
    private final TextView subContentView;
    public TextView confirmButton;
    public TextView cancelButton;
    private DismissListener dismissListener;

    public CustomDialogNew(Context context) {
        this(context, true);
    }

    /**
     * cancelable governs only back and outside taps; the two buttons close the dialog either way.
     */
    public CustomDialogNew(Context context, boolean cancelable) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_custom_new);
        setCancelable(cancelable);
        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.dialog_content);
        subContentView = findViewById(R.id.dialog_sub_content);
        confirmButton = findViewById(R.id.dialog_confirm);
        cancelButton = findViewById(R.id.dialog_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // A null or empty title hides the title row instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    /** A smaller line under the content; empty hides it. */
    public void setSubText(String text) {
        subContentView.setText(text);
        subContentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setCancelVisible(boolean visible) {
        cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Compared by reference. Only the two buttons register this listener, so any other click
        // here is the cancel button.
        if (v == confirmButton) {
            if (dismissListener != null) {
                dismissListener.onCLickOk();
            }
        } else if (dismissListener != null) {
            dismissListener.onClickCancel();
        }
        // Dismisses after the callback, so the listener still runs while the dialog is showing.
        dismiss();
    }
}
