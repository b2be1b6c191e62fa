package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The watch screen's swipe guide over the room; a tap on it hides it.
 */
public class WatchesGuideView extends FrameLayout {

    public WatchesGuideView(Context context) {
        super(context);
    }

    public WatchesGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideGuide() {
        setVisibility(View.GONE);
    }
}
