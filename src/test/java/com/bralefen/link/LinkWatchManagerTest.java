/*
 * Drives a LinkWatchManager for viewer 10002 in room 70001 with exactly two LinkVideoViews, and
 * turns every listener callback into a short string in events so the order of callbacks can be
 * asserted. setUp initialises the app environment and commits uid 10002 to the "user" preferences
 * before building the manager, so the manager sees 10002 as the signed-in viewer. Because 10002 is
 * this viewer, its link publishes while every other guest's link only plays. The second test adds
 * an anchor and more guests than views to check which links get a view and when.
 */
package com.bralefen.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.link.SlaveLink;
import com.bralefen.env.AppEnvLite;
import com.bralefen.push.bean.PushLianmaiBean;
import com.prinono.zego.widgets.LinkVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A viewer's mic link: invited, on the mic in a view of its own, then taken off it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkWatchManagerTest {
    /**
     * Each callback adds "<kind> <uid or sn> [position]", where position is an index into views;
     * tests clear the list between phases.
     */
    private final List<String> events = new ArrayList<>();
    private LinkWatchManager manager;
    /**
     * Only two views, so a third guest link is counted but gets no callback until a view is freed.
     */
    private List<LinkVideoView> views;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        // commit() writes synchronously, so the uid and token are stored before the manager is
        // constructed on the next line.
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("uid", "10002").putString("token", "t10002").commit();
        manager = new LinkWatchManager(context, "70001");
        views = Arrays.asList(new LinkVideoView(context), new LinkVideoView(context));
        manager.setOtherVideoViews(views);
        manager.setOnWatchLinkListener(new LinkWatchManager.OnWatchLinkListener() {
            @Override
            public boolean isAnchorOnline() {
                // Always true; these tests cover only the anchor-online case.
                return true;
            }

            @Override
            public void onPublishRemoved(SlaveLink slaveLink, int position) {
                events.add("removed " + slaveLink.getGuestUid() + " " + position);
            }

            @Override
            public void onPreparePublish(PushLianmaiBean bean) {
                events.add("prepare " + bean.sn);
            }

            @Override
            public void onStopPublish(SlaveLink slaveLink) {
                events.add("stop " + slaveLink.getGuestUid());
            }

            @Override
            public void onLinkReady(SlaveLink slaveLink) {
                events.add("ready " + slaveLink.sn);
            }

            @Override
            public void onPlayLink(SlaveLink slaveLink, int position, Rect maskRect) {
                events.add("play " + slaveLink.getGuestUid() + " " + position);
            }

            @Override
            public void onStartPublish(SlaveLink slaveLink, int position, Rect maskRect) {
                events.add("publish " + slaveLink.getGuestUid() + " " + position);
            }
        });
    }

    /**
     * The guest carries only a uid; sn may be null, as in the removal call, which frees the view
     * of uid 10003 without any sn.
     */
    private static SlaveLink link(String uid, String sn) {
        AuchorBean guest = new AuchorBean();
        guest.uid = uid;
        SlaveLink link = new SlaveLink(guest);
        link.sn = sn;
        return link;
    }

    @Test
    public void invitedViewerPublishesInItsViewUntilTheRoomDropsItsLink() {
        PushLianmaiBean invite = new PushLianmaiBean();
        invite.applyid = "a1";
        invite.sn = "snGuest";
        // An invite alone only prepares, reporting the invite's sn; nothing publishes until a link
        // arrives.
        manager.onLianmaiInvite(invite);
        assertEquals(Collections.singletonList("prepare snGuest"), events);

        // The viewer's own uid publishes in the first free view (position 0); the other guest then
        // plays in position 1.
        manager.addLink(link("10002", "snGuest"), true);
        manager.addLink(link("10003", "snOther"), true);
        assertTrue(manager.isLinking());
        assertEquals(Arrays.asList("prepare snGuest", "publish 10002 0", "play 10003 1"), events);
        assertSame(views.get(0), manager.getLinkVideoView("10002"));

        // the room's links now list only the other guest: this viewer's publish stops, its view is freed
        events.clear();
        // The first argument, which holds the anchor's links in the other test, is null here; the
        // second lists only 10003, so 10002's link is removed and then its publish stops, in that
        // order.
        manager.updateLinks(null, Collections.singletonList(link("10003", "snOther")));
        assertEquals(Arrays.asList("removed 10002 0", "stop 10002"), events);
        assertFalse(manager.isLinking());
        assertNull(views.get(0).getSlaveLink());
        // Only 10003's link is left.
        assertEquals(1, manager.getLinkCount());
    }

    @Test
    public void anchorIsNeverShownAsALinkAndLinksBeyondTheViewsWaitForOne() {
        AuchorBean anchor = new AuchorBean();
        anchor.uid = "10001";
        // With the author set, the anchor's own link 10001 is dropped, so of four links the count
        // is three guests.
        manager.setAuthor(anchor);
        manager.updateLinks(Collections.singletonList(link("10001", "snAnchor")),
                Arrays.asList(link("10003", "s3"), link("10004", "s4"), link("10005", "s5")));
        assertNull(manager.getLinkByUid("10001"));
        assertEquals(3, manager.getLinkCount());
        // Three guests but two views: 10003 and 10004 play in positions 0 and 1, and 10005 gets no
        // play event.
        assertEquals(Arrays.asList("play 10003 0", "play 10004 1"), events);

        // a freed view takes the link that had none
        manager.removeLink(link("10003", null));
        manager.addLink(link("10005", "s5"), true);
        assertSame(views.get(0), manager.getLinkVideoView("10005"));
    }
}
