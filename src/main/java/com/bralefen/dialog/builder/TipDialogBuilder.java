/*
 * Fluent builder for CustomDialogNew. Each setter stores one value and returns the builder for
 * chaining. build() makes a new dialog from the stored context and copies every non-null text onto
 * it. It then always applies the outside-touch flag and the dismiss listener. One builder can
 * therefore yield several dialogs with the same settings.
 */
package com.bralefen.dialog.builder;

import android.content.Context;

import com.bralefen.dialog.CustomDialogNew;

/**
 * Collects a tip dialog's texts and copies them onto a fresh CustomDialogNew on each build().
 * Texts left unset keep the dialog's own.
 */
public class TipDialogBuilder {
    private final Context context;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * Defaults to true, and unlike the texts it is always written to the dialog, so a builder
     * whose setter was never called still gives a dialog that cancels on an outside touch.
     */
    private boolean canceledOnTouchOutside = true;
    private CustomDialogNew.DismissListener dismissListener;

    /**
     * Private, so instances come only from create() or newBuilder(), which do the same thing.
     */
    private TipDialogBuilder(Context context) {
        this.context = context;
    }

    public static TipDialogBuilder create(Context context) {
        return new TipDialogBuilder(context);
    }

    public static TipDialogBuilder newBuilder(Context context) {
        return create(context);
    }

    public TipDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public TipDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TipDialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }

    public TipDialogBuilder setDismissListener(CustomDialogNew.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public CustomDialogNew build() {
        CustomDialogNew dialog = new CustomDialogNew(context);
        if (title != null) {
            dialog.setTitleText(title);
        }
        if (content != null) {
            dialog.setContentText(content);
        }
        if (confirmText != null) {
            dialog.setConfirmText(confirmText);
        }
        if (cancelText != null) {
            dialog.setCancelText(cancelText);
        }
        // The flag and listener are written without a null check, so every built dialog gets the
        // builder's values, including a null listener.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.setDismissListener(dismissListener);
        return dialog;
    }
}
