package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An anchor's charm level badge; hidden for level 0 (not an anchor).
 */
public class HostLevelView extends AppCompatTextView {
    public HostLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        setVisibility(level > 0 ? VISIBLE : GONE);
        setText("主播" + level);
    }
}
