/*
 * Covers its area with translucent black, a centred spinner and a line of text at the bottom
 * centre. setLoadingText changes only that text.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dark overlay with a spinner and a line of text, shown while a page waits.
 */
public class BlackBGViewLoading extends FrameLayout {
    private final TextView loadingText;

    public BlackBGViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An alpha of 0x99 (153 of 255) makes the black about 60% opaque.
        setBackgroundColor(0x99000000);
        // Being clickable, the overlay takes the taps, so views beneath it don't get them.
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.WHITE);
        addView(loadingText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
