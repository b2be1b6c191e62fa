package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "nothing here" state of a list: a centred text.
 */
public class ViewEmpty extends LinearLayout {
    private final TextView textView;

    public ViewEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        addView(textView);
    }

    public void setEmptyText(String text) {
        textView.setText(text);
    }

    /** The icon above the text. */
    public void setEmptyIcon(int drawableRes) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    /** The text colour. */
    public void setEmptyTextColor(int color) {
        textView.setTextColor(color);
    }
}
