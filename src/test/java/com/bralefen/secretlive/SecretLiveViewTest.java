package com.bralefen.secretlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;

import stubserver.LiteServer;

/**
 * The gate of a private live: a viewer without a ticket sees it locked with the ticket offer; buying the ticket
 * lets the viewer in, and the live's stream is handed to the room once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecretLiveViewTest {
    private LiteServer server;
    private final StringBuilder accepted = new StringBuilder();

    @Before
    public void setUp() throws Exception {
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void ticketOpensThePrivateLive() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppEnvLite.init(activity, "1.0", "test", 1, "lite", "");
        PreferenceManagerLite.initPreferences(activity);
        activity.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10001").putString("token", "t10001").commit();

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
        gate.setLiveFeed(feed);
        await(() -> buy.getVisibility() == View.VISIBLE);
        assertTrue(gate.isLocked());
        assertEquals(View.VISIBLE, gate.getVisibility());

        buy.performClick();
        await(() -> accepted.length() > 0);
        assertFalse(gate.isLocked());
        assertEquals(View.GONE, gate.getVisibility());

        gate.refreshState();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals("sn_70004 ", accepted.toString());
    }
}
