package com.bralefen.live.view;

import android.view.View;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layer the anchor drags to change the room's atmosphere.
 */
public class AtmosphereDragLayout extends FrameLayout {
    public enum Action { DRAG_START, DRAG_END, RESET }
    public interface OnDragActionListener { void onAction(Action action); }
    public AtmosphereDragLayout(Context context) { super(context); }
    public AtmosphereDragLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    private OnDragActionListener listener;

    public void setOnDragActionListener(OnDragActionListener listener) {
        this.listener = listener;
    }

    /** Puts each child back where the layout placed it. */
    public void resetLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(0f);
            child.setTranslationY(0f);
        }
    }

    public void reset() {
        resetLayout();
        if (listener != null) {
            listener.onAction(Action.RESET);
        }
    }
}
