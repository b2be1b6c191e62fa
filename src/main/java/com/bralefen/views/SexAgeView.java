package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bralefen.utils.DisplayUtils;

/**
 * A user's gender and age badge: ♂ blue, ♀ pink.
 */
public class SexAgeView extends AppCompatTextView {
    public SexAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The badge's height in dp. */
    public void setDefaultHeight(int dp) {
        setMinHeight(DisplayUtils.dip2px(dp));
    }

    /** gender "M" or "F"; an age of 0 or less is left out. */
    public void setSexAge(String gender, int age) {
        boolean male = "M".equalsIgnoreCase(gender);
        setBackgroundColor(male ? 0xFF5A8CD2 : 0xFFFE568D);
        setText((male ? "♂" : "♀") + (age > 0 ? " " + age : ""));
    }
}
