/*
 * Shifts the canvas before the normal text draw, so the left drawable and one-line text sit
 * centred together as a block.
 */
package com.bralefen.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A button whose left drawable and text are centred together.
 */
public class DrawableAutoCenterButton extends AppCompatTextView {
    public DrawableAutoCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            float body = getPaint().measureText(getText().toString()) + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            // For example, with width 300, text 100, icon 40 and gap 10, the body is 150 and the
            // shift is 75 minus the left padding.
            canvas.translate((getWidth() - body) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
