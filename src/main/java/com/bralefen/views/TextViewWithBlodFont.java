/*
 * Shows its text in the platform's default bold typeface, which is set once when the view is
 * built.
 */
package com.bralefen.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text in the bold face. */
public class TextViewWithBlodFont extends AppCompatTextView {
    public TextViewWithBlodFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.DEFAULT_BOLD);
    }
}
