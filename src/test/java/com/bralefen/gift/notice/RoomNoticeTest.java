/*
 * Wires three banner views to one NoticeProvider through an AnimatorConsumer, as the live page
 * does, and checks that each notice reaches the banner that takes it. A LiveAnnouncementManager
 * feeds its announcement into the same provider, so every notice passes through one queue. A
 * second notice for a busy banner waits until the first one's show time has run out. A world red
 * packet whose room id matches the red packet view's own live is dropped.
 */
package com.bralefen.gift.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.bralefen.gift.notice.announcement.LiveAnnouncement;
import com.bralefen.gift.notice.announcement.LiveAnnouncementManager;
import com.bralefen.gift.notice.announcement.LiveAnnouncementView;
import com.bralefen.gift.schedule.AnimatorConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomNoticeTest {

    /** The banners as the live page wires them: each notice to the free banner that takes it. */
    @Test
    public void noticesGoToTheirBannersOneAtATime() {
        // A set-up activity gives the banners a real window to live in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HotTipNoticeView hotTip = new HotTipNoticeView(activity);
        RedPackageMessageView redPacket = new RedPackageMessageView(activity);
        LiveAnnouncementView announcementView = new LiveAnnouncementView(activity);
        // This live id is what makes the later red packet for "live1" count as this live's own.
        redPacket.setLiveId("live1");
        FrameLayout root = new FrameLayout(activity);
        root.addView(hotTip);
        root.addView(redPacket);
        root.addView(announcementView);
        activity.setContentView(root);
        List<Object> views = new ArrayList<>();
        views.add(hotTip);
        views.add(redPacket);
        views.add(announcementView);
        NoticeProvider provider = new NoticeProvider();
        // The consumer gets the banner list and the provider before any notice is added, so the
        // adds below have somewhere to go.
        provider.setConsumer(new AnimatorConsumer<>(views, provider));
        LiveAnnouncementManager announcements = new LiveAnnouncementManager(provider);
        // The manager is activated before the announcement is shown.
        announcements.setActive(true);

        provider.add(new Notice(NoticeProvider.TYPE_WORLD_RED_PACKET, "red packet", "live2"));
        LiveAnnouncement announcement = new LiveAnnouncement();
        announcement.type = LiveAnnouncement.TYPE_UPDATE;
        announcement.notice = "tonight at eight";
        announcement.liveid = "live1";
        announcements.show(announcement);
        // Two notices of the same type 3 with no room id compete for the hot tip banner, which
        // shows one at a time.
        provider.add(new Notice(3, "first", null));
        provider.add(new Notice(3, "second", null));

        // The red packet for another live ("live2") is shown, with its room id kept.
        assertEquals("live2", redPacket.getCurrentNotice().roomId);
        assertEquals("tonight at eight", announcementView.getCurrentNotice().text);
        assertEquals("first", hotTip.getCurrentNotice().text);
        assertEquals(View.VISIBLE, hotTip.getVisibility());

        // The second line waited for its banner; a red packet of this same live is not announced.
        ShadowLooper.idleMainLooper(NoticeBannerView.SHOW_MILLIS, TimeUnit.MILLISECONDS);
        assertEquals("second", hotTip.getCurrentNotice().text);
        provider.add(new Notice(NoticeProvider.TYPE_WORLD_RED_PACKET, "ours", "live1"));
        // "ours" carries "live1", the red packet view's own live, so it is never shown and the
        // view stays GONE.
        assertNull(redPacket.getCurrentNotice());
        assertEquals(View.GONE, redPacket.getVisibility());
        // Nothing is left queued: every notice went to a banner or was dropped.
        assertNull(provider.poll());
    }
}
