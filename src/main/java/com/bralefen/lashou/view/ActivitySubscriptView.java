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

    private boolean shown;
    private boolean hasRedPacket;

    public void setShown(boolean shown) {
        this.shown = shown;
        setVisibility(shown ? VISIBLE : GONE);
    }

    public void setRedPacket(boolean hasRedPacket) {
        this.hasRedPacket = hasRedPacket;
    }

    /** The red packet's page ends; the subscript stays. */
    public void removeRedPacket() {
        hasRedPacket = false;
    }

    private long leftTime;
    private int status;

    /** Seconds until the red packet opens. */
    public void updateLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    /** The red packet's status (20: opened, later taps share it). */
    public void updateStatus(int status) {
        this.status = status;
    }
}
