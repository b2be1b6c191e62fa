package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralefen.env.AppEnvLite;
import com.bralefen.lite.R;
import com.bralefen.payment.view.ChargePackView;
import com.bralefen.payment.view.ChargeView;
import com.bralefen.utils.ReplaceNetHostUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/** Recharging 10003 (10 coins) in the dialog: the billing stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogActivityTest {
    private LiteServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10003").putString("token", "t10003").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty(ReplaceNetHostUtils.PORT_PROPERTY);
        ReplaceNetHostUtils.init();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no answer", done.getAsBoolean());
    }

    @Test
    public void packAgreementChecksAndUnpaid() throws Exception {
        PaymentDialogActivity activity = Robolectric.buildActivity(PaymentDialogActivity.class).setup().get();
        ChargePackView pack = activity.findViewById(R.id.u1);
        await(() -> pack.getPackItem() != null);

        activity.findViewById(R.id.cad).performClick();
        assertFalse(pack.isEnabled());
        activity.findViewById(R.id.cad).performClick();
        assertTrue(pack.isEnabled());

        pack.performClick();
        activity.onPayTypeClicked(null, 60);
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        ChargeView input = activity.findViewById(R.id.a6j);
        input.editText.setText("0");
        activity.onPayTypeClicked(null, 60);
        assertEquals(activity.getString(R.string.bjr), ShadowToast.getTextOfLatestToast());
        input.editText.setText("4000");
        activity.onPayTypeClicked(null, 60);
        assertEquals(activity.getString(R.string.bkj), ShadowToast.getTextOfLatestToast());
    }
}
