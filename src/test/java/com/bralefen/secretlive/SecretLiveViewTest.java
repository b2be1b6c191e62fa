/*
 * Checks the SecretLiveView gate in two settings. One is a WatchesListActivity opened on a feed
 * with privacy set; the other is a bare Activity with a callback that records each accepted sn. In
 * both, the gate stays locked until its buy view, the second child of its first child, is clicked,
 * after which it unlocks and hides. The class sets no application in @Config, so the standalone
 * test sets up AppEnvLite and the preferences itself.
 */
package com.bralefen.secretlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.FeedsTestEnv;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The gate of a private live: a viewer without a ticket sees it locked with the ticket offer; buying the ticket
 * lets the viewer in, and the live's stream is handed to the room once.
 */
@RunWith(RobolectricTestRunner.class)
public class SecretLiveViewTest {
    private FeedsTestEnv env;
    /**
     * Each onLinkAccepted appends the sn and a space, so the text shows how many hand-overs
     * happened: one gives "sn_70004 ".
     */
    private final StringBuilder accepted = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPrivateRoomAsksForSignInThenItsGateOpensWithATicket() throws Exception {
        LiveFeed feed = FeedsTestEnv.feed("70004", "10002");
        feed.privacy = true;
        // signed out: the room sends the viewer to sign in and closes
        WatchesListActivity room = Robolectric.buildActivity(WatchesListActivity.class,
                new WatchesListActivity.WatchIntent().setFeed(feed).buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Signed out, setup ends with the room finishing and the login action as the next started
        // activity.
        assertTrue(room.isFinishing());
        assertEquals(ActivityJumpUtils.ACTION_LOGIN, org.robolectric.Shadows.shadowOf(room).getNextStartedActivity().getAction());

        // The second room is built from the same feed after keepUser, so this time it stays open.
        env.keepUser("10001");
        room = Robolectric.buildActivity(WatchesListActivity.class,
                new WatchesListActivity.WatchIntent().setFeed(feed).buildIntent(RuntimeEnvironment.getApplication())).setup().get();
        WatchesListActivity opened = room;
        // Up to 100 rounds of advancing the main looper by 100 ms and sleeping 10 ms of real time.
        // The loop stops as soon as the gate exists and is locked, giving both posted callbacks
        // and background replies time to land.
        for (int i = 0; i < 100 && (opened.secretLiveView == null || !opened.secretLiveView.isLocked()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        SecretLiveView gate = room.secretLiveView;
        assertTrue(gate.isLocked());
        // buy is found by position, so any change to the gate's child order breaks both tests.
        View buy = ((ViewGroup) gate.getChildAt(0)).getChildAt(1);
        FeedsTestEnv.await(() -> buy.getVisibility() == View.VISIBLE);
        FeedsTestEnv.tap(buy);
        FeedsTestEnv.await(() -> gate.getVisibility() == View.GONE);
        assertFalse(gate.isLocked());
        // The room ends up holding liveSn sn_70004 for the feed with relateid 70004.
        assertEquals("sn_70004", FeedsTestEnv.field(room, "liveSn"));
    }

    @Test
    public void ticketOpensThePrivateLive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The gate here sits on a plain Activity, so the app environment and preferences are set
        // up by hand before it is built.
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        PreferenceManagerLite.initPreferences(activity);
        env.keepUser("10001");

        SecretLiveView gate = new SecretLiveView(activity);
        gate.setPrivacyLiveCallBack(new SecretLiveView.PrivacyLiveCallBack() {
            @Override
            public void onLinkAccepted(String sn, String token, String channel, String usign) {
                accepted.append(sn).append(' ');
            }

            @Override
            public void onCallLiveOver() {
            }

            @Override
            public void onLinkRestored(String sn, String uSign, String channel) {
            }

            @Override
            public void onLinkFinished() {
            }

            @Override
            public void onExit() {
            }

            @Override
            public void onCancel() {
            }
        });
        View buy = ((ViewGroup) gate.getChildAt(0)).getChildAt(1);
        LiveFeed feed = new LiveFeed();
        feed.relateid = "70004";
        // Only relateid is set on the feed. buy turns visible asynchronously after setLiveFeed,
        // which is why the test awaits it.
        gate.setLiveFeed(feed);
        FeedsTestEnv.await(() -> buy.getVisibility() == View.VISIBLE);
        assertTrue(gate.isLocked());
        assertEquals(View.VISIBLE, gate.getVisibility());

        buy.performClick();
        FeedsTestEnv.await(() -> accepted.length() > 0);
        assertFalse(gate.isLocked());
        assertEquals(View.GONE, gate.getVisibility());

        // A refresh after unlocking must not hand the stream over again. After 300 ms of real time
        // and an idle, accepted still holds one sn.
        gate.refreshState();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("sn_70004 ", accepted.toString());
    }
}
