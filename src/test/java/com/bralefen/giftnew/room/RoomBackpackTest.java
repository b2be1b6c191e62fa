/*
 * Opens room 70001 (anchor 10001), opens its gift panel through RoomGiftPanelTest.openPanel and
 * switches to the backpack with the panel's backpack button. It checks that the single row shows
 * x2, and that a tap counts it down to x1 and brings up the play view's voteSurface. The close
 * button shows the gift list again and hides the backpack. The wallet listener openPanel registers
 * is kept so tearDown can remove it.
 */
package com.bralefen.giftnew.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.lite.R;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.wallet.MyWalletCache;
import com.prinono.zego.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The backpack of the room's gift panel, opened with the panel's backpack button: the user's items show, one tapped is
 * used in the room (the server counts it down) and flies out over the room; the back button returns to the gifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomBackpackTest {
    private FeedsTestEnv env;
    /**
     * openPanel writes its wallet listener here; without removing it in tearDown, it would stay on
     * the process-wide MyWalletCache into later tests.
     */
    private final MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
    }

    @After
    public void tearDown() {
        // The listener is removed before the environment is closed.
        MyWalletCache.getInstance().removeListener(keep[0]);
        env.close();
    }

    @Test
    public void anItemOfThePanelsBackpackIsUsedInTheRoom() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        PlayView playView = FeedsTestEnv.field(room, "playView");
        // Returns only once the panel's list is in and its own wallet refresh has answered.
        GiftView giftView = RoomGiftPanelTest.openPanel(room, keep);
        giftView.findViewById(R.id.backpack_open).performClick();
        ViewGroup items = giftView.findViewById(R.id.backpack_items);
        // The row must be on screen as well as present, because the backpack is opened
        // asynchronously.
        FeedsTestEnv.await(() -> items.getChildCount() == 1 && items.isShown());
        assertEquals("小星星 x2", ((TextView) items.getChildAt(0)).getText().toString());

        items.getChildAt(0).performClick();
        FeedsTestEnv.await(() -> "小星星 x1".contentEquals(((TextView) items.getChildAt(0)).getText()));
        // The used item is shown over the room through the play view's voteSurface.
        FeedsTestEnv.await(() -> playView.voteSurface != null && playView.voteSurface.isShowing);

        giftView.findViewById(R.id.backpack_close).performClick();
        // Closing the backpack shows the gift list (aqe) again and hides the item list.
        assertTrue(giftView.findViewById(R.id.aqe).isShown() && !items.isShown());
    }
}
