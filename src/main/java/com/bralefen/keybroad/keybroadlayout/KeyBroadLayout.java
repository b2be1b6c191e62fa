package com.bralefen.keybroad.keybroadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area under the input where the panels (emoji, title cards, hot words) open.
 */
public class KeyBroadLayout extends FrameLayout {
    public KeyBroadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
