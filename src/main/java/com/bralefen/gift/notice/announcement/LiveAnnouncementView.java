package com.bralefen.gift.notice.announcement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner that shows the anchor's announcement.
 */
public class LiveAnnouncementView extends FrameLayout {
    public LiveAnnouncementView(Context context) { super(context); }
    public LiveAnnouncementView(Context context, AttributeSet attrs) { super(context, attrs); }

    private boolean landscape;

    /** Banners sit lower and narrower in landscape. */
    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
