package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the app's own font; the system font stands here.
 */
public class TextViewWithFont extends AppCompatTextView {
    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
