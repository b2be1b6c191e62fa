/*
 * A notice banner that takes only announcement notices and otherwise behaves as the general
 * NoticeBannerView does.
 */
package com.bralefen.gift.notice.announcement;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.gift.notice.Notice;
import com.bralefen.gift.notice.NoticeBannerView;

/**
 * The banner that shows the anchor's announcement.
 */
public class LiveAnnouncementView extends NoticeBannerView {
    public LiveAnnouncementView(Context context) { super(context); }
    public LiveAnnouncementView(Context context, AttributeSet attrs) { super(context, attrs); }

    private LiveAnnouncementManager announcementManager;

    public void setAnnouncementManager(LiveAnnouncementManager announcementManager) {
        this.announcementManager = announcementManager;
    }

    /** The announcement's notices go here first. */
    @Override
    public boolean accepts(Notice notice) {
        // This is exactly the type the base banner's accepts turns away, so the announcement
        // banner and the general banners never compete for the same notice.
        return notice.type == LiveAnnouncementManager.NOTICE_TYPE;
    }
}
