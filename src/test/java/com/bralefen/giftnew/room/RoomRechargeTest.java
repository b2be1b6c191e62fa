package com.bralefen.giftnew.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A gift dearer than the balance, sent from a room's panel, offers the payment page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.bralefen.base.BaseApplication.class)
public class RoomRechargeTest {
    private FeedsTestEnv env;
    private final MyWalletCache.GetMyWalletListener[] keep = new MyWalletCache.GetMyWalletListener[1];

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.signIn("13800000003", "lite123");
        GiftManagerCache.getInstance().clearCache();
    }

    @After
    public void tearDown() {
        MyWalletCache.getInstance().removeListener(keep[0]);
        env.close();
    }

    @Test
    public void notEnoughBalanceOpensTheRechargeDialogAndItsPaymentPage() throws Exception {
        WatchesListActivity room = FeedsTestEnv.openRoom(FeedsTestEnv.feed("70004", "10002"));
        GiftView giftView = RoomGiftPanelTest.openPanel(room, keep);
        ((View) RoomGiftPanelTest.findText(giftView, "跑车").getParent()).performClick();
        giftView.findViewById(R.id.dv2).performClick();

        // the sports car (1000) is more than the 10 the user has: nothing is sent, the recharge dialog opens the payment page
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent started = Shadows.shadowOf(room).getNextStartedActivity();
        while (started != null && !PaymentDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = Shadows.shadowOf(room).getNextStartedActivity();
        }
        assertTrue(started != null);
        assertEquals("10", ((TextView) giftView.findViewById(R.id.pay_balance)).getText().toString());
    }
}
