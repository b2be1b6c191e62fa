package com.bralefen.views.gradual;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip over the video that holds the room's danmaku lines, newest at the bottom.
 */
public class FixedDanmakuView extends LinearLayout {
    public FixedDanmakuView(Context context) {
        this(context, null);
    }

    public FixedDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** A paused strip stops its lines' animations and dims them until resumed. */
    public void setPaused(boolean paused) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(paused ? 0.5f : 1f);
            if (paused) {
                getChildAt(i).animate().cancel();
            }
        }
    }
}
