/*
 * Builds a centred message above a row of buttons in code, with no layout file: cancel on the left
 * and sure on the right, each taking an equal share of the row. Either button closes the dialog
 * first and then tells the listener, if one is set.
 */
package com.qihoo.qchatkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A question with one (SINGLE) or two (DOUBLE) buttons. */
public class CustomDialog extends Dialog {
    public enum DialogModeEnum {
        SINGLE, DOUBLE
    }

    public interface DismissListener {
        void Trigger(Object obj);

        void onClickSure();

        void onClickCancel();
    }

    private final TextView content;
    private final TextView sure;
    private final TextView cancel;
    /**
     * Optional; with none set, both buttons only close the dialog.
     */
    private DismissListener listener;

    public CustomDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(40, 40, 40, 24);
        content = new TextView(context);
        content.setGravity(Gravity.CENTER);
        box.addView(content);
        LinearLayout buttons = new LinearLayout(context);
        cancel = button(context, buttons);
        sure = button(context, buttons);
        box.addView(buttons);
        setContentView(box);
        sure.setOnClickListener(v -> {
            // Dismissed before the listener runs, so the dialog is already closing when
            // onClickSure is called.
            dismiss();
            if (listener != null) {
                listener.onClickSure();
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickCancel();
            }
        });
    }

    private static TextView button(Context context, LinearLayout row) {
        TextView b = new TextView(context);
        b.setGravity(Gravity.CENTER);
        b.setPadding(0, 24, 0, 0);
        // Zero width with weight 1 splits the row evenly among the visible buttons; a GONE button
        // takes no share.
        row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public void setDialogModeEnum(DialogModeEnum mode) {
        // SINGLE hides cancel so sure spans the whole row; until this is called, both buttons
        // show.
        cancel.setVisibility(mode == DialogModeEnum.DOUBLE ? View.VISIBLE : View.GONE);
    }

    public void setSureText(String text) {
        sure.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    public void setContent(String text) {
        content.setText(text);
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }

}
