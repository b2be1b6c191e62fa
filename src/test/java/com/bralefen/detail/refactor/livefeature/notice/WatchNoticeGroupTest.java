/*
 * Tests build a WatchNoticeGroup over an overlay that holds three banner views with fixed ids,
 * then feed it an announcement chat and queued notices. The announcement banner and the general
 * banner are kept so their current notice can be read. The second test switches the group off
 * before showing anything.
 */
package com.bralefen.detail.refactor.livefeature.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.bralefen.bean.chat.ChatLiveAnnouncement;
import com.bralefen.gift.notice.NoticeBannerView;
import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.gift.notice.RedPackageMessageView;
import com.bralefen.gift.notice.WorldGiftMessageView;
import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.lite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The watch side's notice banners: the room's announcement, and its notices one after the other. */
@RunWith(RobolectricTestRunner.class)
public class WatchNoticeGroupTest {
    private final WatchNoticeGroup group = new WatchNoticeGroup();
    private NoticeBannerView general;
    private NoticeBannerView announcement;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout overlay = new FrameLayout(activity);
        // Each banner gets its id before it is added. Only the general and announcement banners
        // are kept, because no test reads the red-packet one.
        general = add(overlay, new WorldGiftMessageView(activity), R.id.c65);
        add(overlay, new RedPackageMessageView(activity), R.id.c5w);
        announcement = add(overlay, new LiveAnnouncementView(activity), R.id.c5t);
        // The overlay becomes the activity's content before bindView, so the banners are attached
        // when the group binds.
        activity.setContentView(overlay);
        group.bindView(activity, overlay, false, new NoticeProvider());
        // The room id matches the liveid that chat() puts on every announcement.
        group.setRoomId("70001");
    }

    private static NoticeBannerView add(FrameLayout overlay, NoticeBannerView view, int id) {
        view.setId(id);
        overlay.addView(view);
        return view;
    }

    /**
     * Builds an announcement chat for room 70001 with the given type, version and notice text.
     */
    private static ChatLiveAnnouncement chat(int type, int version, String text) {
        ChatLiveAnnouncement chat = new ChatLiveAnnouncement();
        chat.liveAnnouncement = new LiveAnnouncement();
        chat.liveAnnouncement.liveid = "70001";
        chat.liveAnnouncement.type = type;
        chat.liveAnnouncement.version = version;
        chat.liveAnnouncement.notice = text;
        return chat;
    }

    @Test
    public void noticesAndTheAnnouncementReachTheirBanners() {
        group.onChatAnnouncement(chat(LiveAnnouncement.TYPE_UPDATE, 1, "welcome"));
        assertEquals("welcome", announcement.getCurrentNotice().text);

        group.showNotice(5, "first");
        // The second notice is queued behind the first instead of replacing it.
        group.showNotice(5, "second");
        assertEquals("first", general.getCurrentNotice().text);
        // Advancing the main looper 6 seconds moves the general banner on to the queued notice.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("second", general.getCurrentNotice().text);
    }

    @Test
    public void aDisabledGroupDropsNotices() {
        group.setEnabled(false);
        // A disabled group leaves the general banner with no current notice.
        group.showNotice(5, "dropped");
        assertNull(general.getCurrentNotice());
    }
}
