package com.bralefen.giftnew.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.imchat.model.ImRedPacketRuleBean;
import com.bralefen.wallet.MyWalletCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A room loads its anchor's changes to the gift list (the anchor 10001 takes the sports car out) and the red packet
 * rule: the panel opened in the room shows the list without it and holds the rule for the red packet page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomGiftListFilterTest {
    private FeedsTestEnv env;
    private final MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000002", "lite123");
        GiftManagerCache.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        MyWalletCache.getInstance().removeListener(keep[0]);
        env.close();
    }

    @Test
    public void theRoomsPanelTakesTheAnchorsListAndTheRedPacketRule() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70001", "10001"));
        // the user opens the panel once the room has the anchor's list (its filter answers on its own time)
        FeedsTestEnv.await(() -> FeedsTestEnv.field(com.bralefen.giftnew.manager.HostSpecifiedGiftListFilter.INSTANCE, "filterBean") != null);
        GiftView giftView = RoomGiftPanelTest.openPanel(room, keep);
        FeedsTestEnv.await(() -> RoomGiftPanelTest.findText(giftView, "玫瑰") != null);
        assertNull(RoomGiftPanelTest.findText(giftView, "跑车"));

        FeedsTestEnv.await(() -> FeedsTestEnv.field(giftView.getManager(), "redPacketRule") != null);
        ImRedPacketRuleBean rule = FeedsTestEnv.field(giftView.getManager(), "redPacketRule");
        assertNotNull(rule.data);
        assertEquals(10, rule.data.min_amount);
        assertEquals(50, rule.data.max_num);
    }
}
