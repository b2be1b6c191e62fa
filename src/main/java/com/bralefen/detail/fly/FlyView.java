package com.bralefen.detail.fly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A lane of flying comments.
 */
public class FlyView extends FrameLayout {
    public FlyView(Context context) { super(context); }
    public FlyView(Context context, AttributeSet attrs) { super(context, attrs); }

}
