package com.bralefen.views.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The watch screen's swipe guide over the room; a tap on it hides it. The first-use guide shows
 * once; the exit guide (swipe for more rooms) whenever the user would leave.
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
    public boolean hasShown() {
        return PreferenceManagerLite.getBoolean("watches_guide_shown", false);
    }

    public void showGuide() {
        PreferenceManagerLite.putBoolean("watches_guide_shown", true);
        show();
    }

    public void showExitGuide() {
        show();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }
}
