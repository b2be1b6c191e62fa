/*
 * Builds a dialog in code: a vertical white panel with four text rows for title, content, confirm
 * and cancel. The rows are public fields that the caller can fill, hide or rewire, and both
 * buttons start out closing the dialog.
 */
package com.bralefen.virtualimage.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * Tells the viewer the anchor put on a virtual outfit: a title, a text, and a button that closes
 * it (and a cancel one the caller may hide).
 */
public class VirtualGiveSuccessDialog extends Dialog {
    public final TextView titleView;
    public final TextView contentView;
    public final TextView confirmView;
    public final TextView cancelView;

    public VirtualGiveSuccessDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(48, 48, 48, 48);
        titleView = text(root, 0xFF222222);
        contentView = text(root, 0xFF666666);
        confirmView = text(root, 0xFFFF4081);
        // Only the cancel row gets its text here; title, content and confirm stay empty until the
        // caller sets them.
        cancelView = text(root, 0xFF999999);
        cancelView.setText(R.string.dialog_cancel);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        confirmView.setOnClickListener(close);
        cancelView.setOnClickListener(close);
        setContentView(root);
    }

    /**
     * Adds each row to the panel as it is made, so rows appear in call order; the padding values
     * are pixels.
     */
    private static TextView text(LinearLayout root, int color) {
        TextView view = new TextView(root.getContext());
        view.setTextColor(color);
        view.setPadding(0, 12, 0, 12);
        root.addView(view);
        return view;
    }
}
