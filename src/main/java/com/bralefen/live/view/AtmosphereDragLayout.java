package com.bralefen.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer the anchor drags to change the room's atmosphere.
 */
public class AtmosphereDragLayout extends FrameLayout {
    public enum Action { }
    public interface OnDragActionListener { void onAction(Action action); }
    public AtmosphereDragLayout(Context context) { super(context); }
    public AtmosphereDragLayout(Context context, AttributeSet attrs) { super(context, attrs); }

}
