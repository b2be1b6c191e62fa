/*
 * Builds a BackpackView in a bare FragmentActivity, gives it a GiftEventCenter and sends it
 * platform 1 and feed 70001. It then loads the backpack and checks the single row reads "小星星 x2".
 * A tap reports item i1 to the use listener and counts the row down to x1 on the spot, and a fresh
 * load from the server shows x1 as well. Each test signs in on a fresh FeedsTestEnv that is closed
 * afterwards.
 */
package com.bralefen.giftnew.manager.center.backpack;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.gift.model.backpack.BackpackItem;
import com.bralefen.giftnew.observer.GiftEvent;
import com.bralefen.giftnew.observer.GiftEventCenter;
import com.bralefen.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The backpack: the items the user holds, one used in the room with a tap and counted down by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class BackpackViewTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        env.close();
    }

    @Test
    public void usingAnItemTellsTheRoomAndCountsItDown() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BackpackView backpack = new BackpackView(activity, null);
        activity.setContentView(backpack);
        // The view gets the event center before the two events are sent.
        GiftEventCenter events = new GiftEventCenter();
        backpack.setEventSubject(events);
        events.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SWITCH_PLATFORM, "test", 1));
        events.notifyObservers(GiftEvent.createWithExtra(GiftEvent.TYPE.SET_FEED_ID, "test", "70001"));
        // A one-element array lets the anonymous listener hand the used item back to the test.
        final BackpackItem[] used = new BackpackItem[1];
        backpack.setBackpackUseListener(new BackpackView.BackpackUseListener() {
            @Override
            public void onUse(BackpackItem item, View view) {
                used[0] = item;
            }

            @Override
            public void dismiss() {
            }
        });

        // Marked shown before the load is started.
        backpack.setBackpackShown(true);
        backpack.loadBackpack();
        ViewGroup items = backpack.findViewById(R.id.backpack_items);
        // The load is asynchronous; the row appears once the server's answer is in.
        FeedsTestEnv.await(() -> items.getChildCount() == 1);
        assertEquals("小星星 x2", ((TextView) items.getChildAt(0)).getText().toString());

        items.getChildAt(0).performClick();
        // The use goes through the server first, so the listener is awaited rather than checked at
        // once.
        FeedsTestEnv.await(() -> used[0] != null);
        assertEquals("i1", used[0].id);
        // The row is counted down from x2 to x1 right after the use.
        assertEquals("小星星 x1", ((TextView) items.getChildAt(0)).getText().toString());

        // the server counted it down too: a new load shows one left
        backpack.loadBackpack();
        // After a reload the server's own count must read x1 too, and the list must still hold a
        // single row.
        FeedsTestEnv.await(() -> items.getChildCount() == 1 && ((TextView) items.getChildAt(0)).getText().toString().endsWith("x1"));
    }
}
