package com.qihoo.qchatkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A small box with an image and a line (saving, saved), over the page. */
public class ToastDialog extends Dialog {
    private final ImageView image;
    private final TextView content;
    private int type;

    public ToastDialog(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(40, 30, 40, 30);
        image = new ImageView(context);
        content = new TextView(context);
        box.addView(image);
        box.addView(content);
        setContentView(box);
        setCanceledOnTouchOutside(false);
    }

    /** The image and the kind of box (53: a request is running). */
    public void setImageView(int resId, int type) {
        this.type = type;
        image.setImageResource(resId);
    }

    public int getType() {
        return type;
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
