package com.bralefen.lashou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One activity subscript.
 */
public class ActivitySubscriptView extends FrameLayout {
    public ActivitySubscriptView(Context context) { super(context); }
    public ActivitySubscriptView(Context context, AttributeSet attrs) { super(context, attrs); }

}
