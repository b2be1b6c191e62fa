/*
 * Signs in, empties the gift cache, then drives one purchase from a room opened from a feed: the
 * gift panel is opened and its balance read, an item is picked and sent, and the dialog that
 * follows is confirmed. The panel helper hands back the wallet listener through a one-slot array,
 * and tearDown removes that listener before closing the environment.
 */
package com.bralefen.giftnew.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralefen.FeedsTestEnv;
import com.bralefen.detail.WatchesListActivity;
import com.bralefen.detail.gift.GiftManagerCache;
import com.bralefen.giftnew.manager.GiftView;
import com.bralefen.lite.R;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.wallet.MyWalletCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A gift dearer than the balance, picked in a room opened from a feed: the recharge dialog opens the payment page. */
@RunWith(RobolectricTestRunner.class)
public class RoomRechargeTest {
    private FeedsTestEnv env;
    private MyWalletCache.GetMyWalletListener walletListener;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000003", "lite123");
        // Emptied on every setUp so a gift list cached by an earlier test cannot carry into this
        // one.
        GiftManagerCache.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        // The wallet cache is reached through getInstance, so a listener left registered would
        // outlive this test.
        MyWalletCache.getInstance().removeListener(walletListener);
        env.close();
    }

    @Test
    public void aGiftDearerThanTheBalanceOffersTheRechargePage() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70002", "10002"));
        // A one-slot array passed to openPanel; the listener is read back from keep[0] into the
        // field that tearDown uses.
        MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];
        GiftView giftView = RoomGiftPanelTest.openPanel(room, keep);
        walletListener = keep[0];
        TextView balance = giftView.findViewById(R.id.pay_balance);
        // The balance is read before anything is bought so the last assertion can show it
        // unchanged.
        assertEquals("10", balance.getText().toString());

        ((View) RoomGiftPanelTest.findText(giftView, "跑车").getParent()).performClick();
        // The 跑车 item is found by its label text and the click goes to the label's parent. The
        // send button is then pressed, and the latest dialog is the one that send opened.
        giftView.findViewById(R.id.dv2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        // The intent the room launched when the dialog's confirm was pressed; its target must be
        // PaymentDialogActivity.
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(PaymentDialogActivity.class.getName(), started.getComponent().getClassName());
        // Still 10: opening the payment page spends nothing.
        assertEquals("10", balance.getText().toString());
    }
}
