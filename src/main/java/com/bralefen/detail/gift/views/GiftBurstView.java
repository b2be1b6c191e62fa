package com.bralefen.detail.gift.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The repeat ring: tapping it sends the gift again while its countdown runs, which it shows.
 */
public class GiftBurstView extends AppCompatTextView {
    public GiftBurstView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountText(String text) {
        setText(text);
    }
}
