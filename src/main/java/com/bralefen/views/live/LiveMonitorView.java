/*
 * Shows a text message in a white label on a half-transparent black backing and, once started,
 * writes the latest message back into the label every PERIOD_MILLIS until the view is detached.
 * The update task reposts itself on the view's message queue, so startMonitor and
 * onDetachedFromWindow are what start and end the loop.
 */
package com.bralefen.views.live;

import android.widget.TextView;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The live's stream figures.
 */
public class LiveMonitorView extends FrameLayout {
    public LiveMonitorView(Context context) { super(context); }
    public LiveMonitorView(Context context, AttributeSet attrs) { super(context, attrs); }

    private static final long PERIOD_MILLIS = 1000L;
    /**
     * Field initializers run after the FrameLayout constructor, so getContext() is already set
     * here.
     */
    private final TextView textView = new TextView(getContext());
    private String message;

    {
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundColor(0x80000000);
        addView(textView);
    }

    private final Runnable update = new Runnable() {
        @Override
        public void run() {
            textView.setText(message);
            postDelayed(this, PERIOD_MILLIS);
        }
    };

    public void setMessage(String message) {
        this.message = message;
        textView.setText(message);
    }

    /** Shows the last figures once a second until the view leaves the window. */
    public void startMonitor() {
        // Dropping any pending run first keeps repeated calls from starting parallel loops.
        removeCallbacks(update);
        post(update);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(update);
        super.onDetachedFromWindow();
    }
}
