package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.FeedsTestEnv;
import com.bralefen.lite.R;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Recharging 10003 (10 coins) in the dialog: the billing stand-in answers unpaid. */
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
        env.close();
    }

    @Test
    public void packAgreementChecksAndUnpaid() throws Exception {
        // opened by my account's recharge button (the Me page's wallet opens my account)
        com.bralefen.profile.me.account.NewAccountActivity account = Robolectric.buildActivity(com.bralefen.profile.me.account.NewAccountActivity.class).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) account.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        PaymentDialogActivity activity = Robolectric.buildActivity(PaymentDialogActivity.class,
                org.robolectric.Shadows.shadowOf(account).getNextStartedActivity()).setup().get();
        ChargePackView pack = activity.findViewById(R.id.u1);
        FeedsTestEnv.await(() -> pack.getPackItem() != null);

        activity.findViewById(R.id.cad).performClick();
        assertFalse(pack.isEnabled());
        activity.findViewById(R.id.cad).performClick();
        assertTrue(pack.isEnabled());

        pack.performClick();
        activity.onPayTypeClicked(null, 60);
        FeedsTestEnv.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        ChargeView input = activity.findViewById(R.id.a6j);
        input.editText.setText("0");
        activity.onPayTypeClicked(null, 60);
        assertEquals(activity.getString(R.string.bjr), ShadowToast.getTextOfLatestToast());
        input.editText.setText("4000");
        activity.onPayTypeClicked(null, 60);
        assertEquals(activity.getString(R.string.bkj), ShadowToast.getTextOfLatestToast());
    }
}
