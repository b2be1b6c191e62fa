package com.bralefen.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The plain dialog the link and PK dialogs build on: a message and up to two buttons in a column,
 * made in code.
 */
public class LinkTextDialog extends Dialog {
    protected final TextView messageView;
    protected final LinearLayout content;

    public LinkTextDialog(Context context) {
        this(context, 0);
    }

    public LinkTextDialog(Context context, int theme) {
        super(context, theme);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        content.addView(messageView);
        setContentView(content);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /** Adds a button with the text; a tap runs the click listener. */
    protected Button addButton(CharSequence text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        content.addView(button);
        return button;
    }
}
