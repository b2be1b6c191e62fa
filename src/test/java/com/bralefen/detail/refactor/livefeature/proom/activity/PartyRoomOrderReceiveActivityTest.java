/*
 * Drives the order-receive activity under Robolectric after env.keepUser("10002"): it waits for
 * the list to fill, checks the first row's text, taps it, and then rebuilds the activity until a
 * fresh list shows a single row. Each test gets its own FeedsTestEnv from setUp, which tearDown
 * closes.
 */
package com.bralefen.detail.refactor.livefeature.proom.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.bralefen.FeedsTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


/** A guest sees the seat orders waiting for an answer and takes one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PartyRoomOrderReceiveActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void waitingOrdersAreListedAndATapTakesOne() throws Exception {
        env.keepUser("10002");
        PartyRoomOrderReceiveActivity activity = Robolectric.buildActivity(PartyRoomOrderReceiveActivity.class).setup().get();
        // The list is read as the first child of the content frame, so the cast only works while
        // the activity sets a ListView as its sole content view.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Loading is asynchronous, so the row count is polled with FeedsTestEnv.await rather than
        // asserted straight after setup.
        FeedsTestEnv.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("陪聊半小时  100 / 30", list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        // The tapped row has left the adapter as soon as the main looper idles, before any reload.
        assertEquals(1, list.getAdapter().getCount());
        // Opened again once the server took the answer, the page lists the other order only.
        ListView left = null;
        // Up to 50 fresh activities are built, stopping once one shows exactly one row; left keeps
        // the last attempt, so the assertions below report its count if none matched.
        for (int tries = 0; tries < 50 && (left == null || left.getAdapter().getCount() != 1); tries++) {
            PartyRoomOrderReceiveActivity again = Robolectric.buildActivity(PartyRoomOrderReceiveActivity.class).setup().get();
            ListView reloaded = (ListView) ((android.view.ViewGroup) again.findViewById(android.R.id.content)).getChildAt(0);
            FeedsTestEnv.await(() -> reloaded.getAdapter().getCount() > 0);
            left = reloaded;
        }
        assertEquals(1, left.getAdapter().getCount());
        // This row's text starts with two spaces, so whatever precedes them in the first row's
        // format is empty for this order.
        assertEquals("  60 / 15", left.getAdapter().getItem(0));
    }
}
