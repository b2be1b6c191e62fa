/*
 * Builds in code a vertical stack of the message text, an OK line and a Cancel line. Neither tap
 * closes the dialog; each only calls the listener, which must dismiss the dialog itself.
 */
package com.qihoo.qchatkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A question from the bottom of the chat, with OK and Cancel. */
public class ExitGroupChatDialog extends Dialog {
    public interface ExitDialogDismissListener {
        void onCLickOk();

        void onClickCancel();
    }

    private final TextView content;
    private final TextView ok;
    /**
     * With none set, tapping either line does nothing.
     */
    private ExitDialogDismissListener listener;

    public ExitGroupChatDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 32, 40, 32);
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        box.addView(content);
        ok = new TextView(context);
        ok.setText("确定");
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, 32, 0, 16);
        box.addView(ok);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 16, 0, 0);
        box.addView(cancel);
        setContentView(box);
        // Unlike CustomDialog, no dismiss here, so the dialog stays open unless the listener
        // closes it.
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCLickOk();
            }
        });
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickCancel();
            }
        });
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setExitDialogDismissListener(ExitDialogDismissListener listener) {
        this.listener = listener;
    }

}
