package com.bralefen.gesturemagic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The gesture magic panel.
 */
public class GestureLayout extends FrameLayout {
    public interface onItemClikListener { }
    public GestureLayout(Context context) { super(context); }
    public GestureLayout(Context context, AttributeSet attrs) { super(context, attrs); }

}
