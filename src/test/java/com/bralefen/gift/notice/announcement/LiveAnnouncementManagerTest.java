/*
 * Drives a LiveAnnouncementManager through its send path and its show path. Sending an
 * announcement for live 70001 succeeds and becomes the manager's text, while sending for 70002
 * fails. Shown announcements are queued as notices only if they are new: a version 1 announcement
 * is queued, a version 0 one arriving after it is ignored, and a TYPE_FORBIDDEN one is neither
 * kept nor queued. setUp initializes preferences and keeps user 10001 in a fresh FeedsTestEnv.
 */
package com.bralefen.gift.notice.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.bralefen.FeedsTestEnv;

import com.bralefen.gift.notice.NoticeProvider;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveAnnouncementManagerTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        env = new FeedsTestEnv();
        PreferenceManagerLite.initPreferences(context);
        env.keepUser("10001");
    }

    @After
    public void tearDown() {
        env.close();
    }

    /**
     * Sends one announcement and returns the successes reported to onNoticeSent. The list is empty
     * if no answer came within the deadline, so a caller's get(0) then throws.
     */
    private List<Boolean> send(LiveAnnouncementManager manager, String liveId, String text) throws Exception {
        final List<Boolean> sent = new ArrayList<>();
        manager.sendNotice(LiveAnnouncement.TYPE_UPDATE, liveId, text, new LiveAnnouncementManager.SendNoticeListener() {
            @Override
            public void onNoticeChanged(int type) {
            }

            @Override
            public void onNoticeSent(boolean success) {
                sent.add(success);
            }
        });
        // Ten-second deadline, checked against wall time.
        long end = System.currentTimeMillis() + 10000;
        while (sent.isEmpty() && System.currentTimeMillis() < end) {
            // Callbacks posted to the main looper only run when it is idled, so without this the
            // answer could sit unrun until the deadline; the 10 ms sleep gives background work
            // time to post.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return sent;
    }

    /** The anchor pins an announcement on their own live; another anchor's live refuses it. */
    @Test
    public void theAnchorSendsTheAnnouncementOfTheirOwnLive() throws Exception {
        NoticeProvider provider = new NoticeProvider();
        LiveAnnouncementManager manager = new LiveAnnouncementManager(provider);
        manager.setActive(true);

        // Live 70001 is the one the kept user may announce on, so the send reports true.
        assertEquals(true, send(manager, "70001", "tonight at eight").get(0));
        assertEquals("tonight at eight", manager.getNoticeText());
        // The same manager refuses a live the user does not own.
        assertEquals(false, send(manager, "70002", "not mine").get(0));

        // The room's chat brings it back: it is the room's announcement and a notice.
        LiveAnnouncement announcement = new LiveAnnouncement();
        announcement.type = LiveAnnouncement.TYPE_UPDATE;
        announcement.liveid = "70001";
        announcement.notice = "tonight at eight";
        // Version 1 is what the later version 0 announcement is compared against.
        announcement.version = 1;
        manager.show(announcement);
        // Showing a fresh announcement also queues it on the provider as a notice.
        assertEquals("tonight at eight", provider.poll().text);
        LiveAnnouncement older = new LiveAnnouncement();
        // Version 0 is older than the 1 already held, so the stored text stays "tonight at eight"
        // and nothing new is queued.
        older.version = 0;
        older.notice = "old";
        manager.show(older);
        assertEquals("tonight at eight", manager.getAnnouncement().notice);
        assertNull(provider.poll());
    }

    /** An announcement taken down by the platform is neither kept nor shown. */
    @Test
    public void aForbiddenAnnouncementIsNotShown() {
        NoticeProvider provider = new NoticeProvider();
        LiveAnnouncementManager manager = new LiveAnnouncementManager(provider);
        manager.setActive(true);
        LiveAnnouncement forbidden = new LiveAnnouncement();
        // TYPE_FORBIDDEN marks an announcement taken down by the platform.
        forbidden.type = LiveAnnouncement.TYPE_FORBIDDEN;
        forbidden.notice = "taken down";
        manager.show(forbidden);
        assertNull(manager.getAnnouncement());
        assertNull(provider.poll());
    }
}
