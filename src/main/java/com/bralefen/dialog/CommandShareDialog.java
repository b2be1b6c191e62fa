/*
 * Builds a CustomDialogNew that shows the share command and copies it to the system clipboard when
 * the user confirms. Cancel does nothing beyond the dialog closing itself. The dialog is returned
 * unshown, so the caller must call show().
 */
package com.bralefen.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Shows a share command to copy and paste into another app.
 */
public class CommandShareDialog {

    public static Dialog create(final Context context, final String content) {
        CustomDialogNew dialog = new CustomDialogNew(context);
        dialog.setTitleText("复制口令");
        dialog.setContentText(content);
        dialog.setConfirmText("复制");
        dialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override
            public void onCLickOk() {
                // Runs only for the confirm button. content is copied exactly as given, as a
                // plain-text clip labelled "command".
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("command", content));
            }

            @Override
            public void onClickCancel() {
            }

            @Override
            public void Trigger(Object obj) {
            }
        });
        return dialog;
    }
}
