/*
 * Shows a combo count as "x" followed by the number, so 3 becomes "x3".
 */
package com.bralefen.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The "x N" of a combo banner.
 */
public class GiftMultiplyView extends TextView {
    public GiftMultiplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showNumber(int number) {
        setText("x" + number);
    }

    /**
     * Shows the number the same way whatever subtype is passed.
     */
    public void setNumber(int number, int subtype) {
        showNumber(number);
    }
}
