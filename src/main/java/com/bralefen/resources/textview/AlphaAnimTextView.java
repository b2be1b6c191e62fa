package com.bralefen.resources.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A text that changes by cross-fading: the old text (outTextView) fades out while the new one
 * (inTextView) fades in, then the out view holds the new text. Style both views alike.
 */
public class AlphaAnimTextView extends FrameLayout {
    private static final long DURATION = 500L;

    private final TextView outTextView;
    private final TextView inTextView;

    public AlphaAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outTextView = new TextView(context);
        inTextView = new TextView(context);
        inTextView.setAlpha(0f);
        addView(outTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        addView(inTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public TextView getOutTextView() {
        return outTextView;
    }

    public TextView getInTextView() {
        return inTextView;
    }

    /** Shows text, cross-fading to it from the current one when animate is true. */
    public void updateText(final CharSequence text, boolean animate) {
        outTextView.animate().cancel();
        inTextView.animate().cancel();
        if (!animate || TextUtils.equals(text, outTextView.getText())) {
            outTextView.setText(text);
            outTextView.setAlpha(1f);
            inTextView.setAlpha(0f);
            return;
        }
        inTextView.setText(text);
        inTextView.animate().alpha(1f).setDuration(DURATION).start();
        outTextView.animate().alpha(0f).setDuration(DURATION).withEndAction(() -> {
            outTextView.setText(text);
            outTextView.setAlpha(1f);
            inTextView.setAlpha(0f);
        }).start();
    }
}
