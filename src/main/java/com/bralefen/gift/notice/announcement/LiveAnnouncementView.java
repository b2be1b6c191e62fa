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

}
