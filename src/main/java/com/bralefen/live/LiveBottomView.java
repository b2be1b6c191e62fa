package com.bralefen.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The anchor's bottom bar.
 */
public class LiveBottomView extends FrameLayout {
    public LiveBottomView(Context context) { super(context); }
    public LiveBottomView(Context context, AttributeSet attrs) { super(context, attrs); }

}
