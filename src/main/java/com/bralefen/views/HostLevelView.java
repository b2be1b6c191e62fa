package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An anchor's charm level badge: "Lv" and the level.
 */
public class HostLevelView extends AppCompatTextView {
    public HostLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        setText("Lv" + level);
    }
}
