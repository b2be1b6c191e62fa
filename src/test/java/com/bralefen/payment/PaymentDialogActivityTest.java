/*
 * Follows the recharge path from MainActivity's Me tab through NewAccountActivity into
 * PaymentDialogActivity for 10003, then checks the dialog's rules. Unticking the agreement
 * disables the pack view and the pay button. An unpaid result shows an unfinished toast, and
 * amounts of 0 and 4000 each give their own error string. Once PayAgent is set paid, an amount of
 * 3 credits the wallet. tearDown resets PayAgent so the paid flag does not carry into other tests.
 */
package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alimon.lib.apay.PayAgent;
import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.wallet.WalletManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recharging 10003 (10 coins) from the Me tab's wallet: the billing stand-in answers unpaid unless the test sets it paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogActivityTest {
    private FeedsTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        env.keepUser("10003");
    }

    @After
    public void tearDown() {
        PayAgent.setPaidForTest(false);
        env.close();
    }

    @Test
    public void packAgreementChecksAndUnpaid() throws Exception {
        // the Me tab's wallet opens my account, whose recharge button opens the dialog
        com.bralefen.main.MainActivity main = Robolectric.buildActivity(com.bralefen.main.MainActivity.class).setup().get();
        main.selectTab(com.bralefen.main.MainActivity.TAB_ME);
        // The view with id cu8 may not exist when selectTab returns, so it is polled for before
        // the click.
        FeedsTestEnv.await(() -> main.findViewById(R.id.cu8) != null);
        main.findViewById(R.id.cu8).performClick();
        com.bralefen.profile.me.account.NewAccountActivity account = Robolectric.buildActivity(com.bralefen.profile.me.account.NewAccountActivity.class,
                org.robolectric.Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        PaymentDialogActivity activity = Robolectric.buildActivity(PaymentDialogActivity.class,
                org.robolectric.Shadows.shadowOf(account).getNextStartedActivity()).setup().get();
        ChargePackView pack = activity.findViewById(R.id.u1);
        // getPackItem stays null until the packs have loaded, so the test waits before using the
        // pack view.
        FeedsTestEnv.await(() -> pack.getPackItem() != null);

        // unticking the agreement turns off the packs and the pay button
        pack.performClick();
        // The view with id cad is clicked twice. The first click unticks the agreement and
        // disables both views, and the second ticks it again and re-enables them.
        activity.findViewById(R.id.cad).performClick();
        assertFalse(pack.isEnabled());
        assertFalse(activity.findViewById(R.id.caf).isEnabled());
        activity.findViewById(R.id.cad).performClick();
        assertTrue(pack.isEnabled());
        assertTrue(activity.findViewById(R.id.caf).isEnabled());

        // Pays for the selected pack with pay type 60 while PayAgent still reports unpaid, which
        // must end in the unfinished toast.
        activity.onPayTypeClicked(null, 60);
        FeedsTestEnv.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        ChargeView input = activity.findViewById(R.id.a6j);
        // An amount of 0 is rejected before any payment starts, since the toast is checked at once
        // with no await.
        input.editText.setText("0");
        activity.onPayTypeClicked(null, 60);
        assertEquals(activity.getString(R.string.bjr), ShadowToast.getTextOfLatestToast());
        // 4000 is also rejected, with a different string than 0, so the amount is checked against
        // both a lower and an upper bound.
        input.editText.setText("4000");
        activity.onPayTypeClicked(null, 60);
        assertEquals(activity.getString(R.string.bkj), ShadowToast.getTextOfLatestToast());

        // only this test's own call sets the billing stand-in paid: the coins then come in
        PayAgent.setPaidForTest(true);
        input.editText.setText("3");
        // Pay type 61 this time, with the billing result already set to paid.
        activity.onPayTypeClicked(null, 61);
        FeedsTestEnv.await(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        // Ten coins at the start plus thirty for the amount 3 gives 40, so each unit of the
        // entered amount adds ten coins.
        assertEquals(40, WalletManager.getBalance("10003"));
    }
}
