/*
 * Shows an integer as one child view per decimal digit and counts it up by one at a time with a
 * runnable posted on the view. setNumber rebuilds the digits, and roll sets a target and an
 * interval. rollOne calls setNumber one step at a time until the target is reached. stopRolling
 * ends a roll by setting the target to the current number.
 */
package com.bralefen.main.feed.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number shown digit by digit that rolls upwards: roll(step, duration) counts it up by step,
 * one at a time over the duration. The digits' views come from the provider.
 */
public class ScrollingNumberView extends LinearLayout {
    public interface TextViewProvider {
        TextView createTextView(int index, int value);
    }

    private TextViewProvider provider;
    private int number;
    private int target;
    private long interval;
    private final Runnable rollOne = new Runnable() {
        @Override
        public void run() {
            if (number < target) {
                setNumber(number + 1);
                postDelayed(this, interval);
            }
        }
    };

    public ScrollingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextViewProvider(TextViewProvider provider) {
        this.provider = provider;
    }

    public void setNumber(int number) {
        this.number = number;
        removeAllViews();
        String digits = String.valueOf(number);
        // With no provider set, the digits are dropped and the view stays empty. Each digit's
        // value is its char minus '0', so 305 gives indexes 0, 1, 2 with values 3, 0, 5.
        for (int i = 0; i < digits.length() && provider != null; i++) {
            addView(provider.createTextView(i, digits.charAt(i) - '0'));
        }
    }

    public int getNumber() {
        return number;
    }

    public void roll(int step, int duration) {
        // Cancels any earlier roll first, so the new target counts from the current number, not
        // from the old target.
        stopRolling();
        target = number + step;
        // Integer division: a step of 5 over 1000 ms posts one increment every 200 ms. A step of 0
        // divides by 1 and, since the target equals the number, rolls nothing.
        interval = duration / Math.max(1, step);
        postDelayed(rollOne, interval);
    }

    public void stopRolling() {
        removeCallbacks(rollOne);
        // Setting the target to the number also stops a run already underway at its next check.
        target = number;
    }
}
