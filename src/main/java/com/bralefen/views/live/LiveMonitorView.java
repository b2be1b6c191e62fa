package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The live's stream figures.
 */
public class LiveMonitorView extends FrameLayout {
    public LiveMonitorView(Context context) { super(context); }
    public LiveMonitorView(Context context, AttributeSet attrs) { super(context, attrs); }

}
