package com.bralefen.live.guesslike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that tells its listener of every touch that reaches it, before its children get it.
 */
public class TouchAwareRelativeLayout extends RelativeLayout {
    private OnDispatchTouchEvent listener;

    public interface OnDispatchTouchEvent {
        void onDispatchTouchEvent(MotionEvent ev);
    }

    public TouchAwareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(OnDispatchTouchEvent listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            listener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
