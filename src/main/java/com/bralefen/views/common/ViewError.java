/*
 * Stacks an error text above a retry button, centred in the view. getRetryView and the public
 * retryButton are the same button, so a click listener can be set through either.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.lite.R;

/**
 * The failed state of a list: the error text and a retry button.
 */
public class ViewError extends LinearLayout {
    private final TextView textView;
    public final Button retryButton;

    public ViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        // A fixed resource id lets the text be found with findViewById.
        textView.setId(R.id.coh);
        addView(textView);
        retryButton = new Button(context);
        retryButton.setText(R.string.retry);
        addView(retryButton);
    }

    public View getRetryView() {
        return retryButton;
    }

    public void setErrorText(String text) {
        textView.setText(text);
    }

    /** The icon above the text. */
    public void setErrorIcon(int drawableRes) {
        // The drawable goes above the text. A drawableRes of 0 removes it.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
    }

    /** The text colour. */
    public void setErrorTextColor(int color) {
        textView.setTextColor(color);
    }
}
