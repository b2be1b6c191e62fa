package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.bean.AuchorBean;

/**
 * The avatar of a user living now: it pulses while the row shows.
 */
public class LivePowerRoundedView extends GoldBorderRoundedView {
    public LivePowerRoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pulses up to scale while living; stops otherwise. */
    public void animateLive(boolean living, float scale) {
        animate().cancel();
        if (living) {
            animate().scaleX(scale).scaleY(scale).setDuration(600).withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(600).start()).start();
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
