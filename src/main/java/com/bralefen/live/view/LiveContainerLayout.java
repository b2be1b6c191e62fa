package com.bralefen.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The live's layout; pinch zooms the camera.
 */
public class LiveContainerLayout extends FrameLayout {
    public interface ZoomListener { }
    public LiveContainerLayout(Context context) { super(context); }
    public LiveContainerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

}
