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

}
