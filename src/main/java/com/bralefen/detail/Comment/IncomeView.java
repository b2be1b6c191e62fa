package com.bralefen.detail.Comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The anchor's income of this live.
 */
public class IncomeView extends FrameLayout {
    public IncomeView(Context context) { super(context); }
    public IncomeView(Context context, AttributeSet attrs) { super(context, attrs); }

    private android.widget.TextView titleView;

    /** The line over the income ("this live's income"). */
    public void setTitle(String title) {
        if (titleView == null) {
            titleView = new android.widget.TextView(getContext());
            addView(titleView);
        }
        titleView.setText(title);
    }

}
