package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alimon.lib.apay.PayAgent;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.utils.ReplaceNetHostUtils;
import com.bralefen.wallet.WalletManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.LiteServer;

/**
 * Recharging against the server stand-in, signed in as 10003 (10 coins): the billing stand-in
 * answers unpaid unless this test sets it paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentManagerTest {
    private LiteServer server;
    private ChargePackBean packs;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvLite.init(context, "1.0", "test", 1, "lite", "");
        PreferenceManagerLite.initPreferences(context);
        server = LiteServer.start(0, Paths.get("stubs/server/data.json"));
        System.setProperty(ReplaceNetHostUtils.PORT_PROPERTY, String.valueOf(server.port()));
        ReplaceNetHostUtils.init();
        context.getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("uid", "10003").putString("token", "t10003").commit();
    }

    @After
    public void tearDown() {
        PayAgent.setPaidForTest(false);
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
    public void unpaidUnlessPaidThenCoinsComeIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PaymentManager manager = new PaymentManager(activity, new PaymentManager.Callback() {
            @Override
            public void onPackList(ChargePackBean bean) {
                packs = bean;
            }

            @Override
            public void onPayFinished(boolean paid, String message) {
                results.add(paid + ":" + message);
            }
        });
        manager.loadPacks();
        await(() -> packs != null);
        assertEquals(6, packs.pack_list.size());
        assertEquals(10, packs.balance);

        manager.payPack(packs.pack_list.get(0), 60, true);
        await(() -> results.size() == 1);
        assertFalse(results.get(0).startsWith("true"));
        assertEquals(10, WalletManager.getBalance("10003"));

        manager.payAmount(0, 60, true);
        await(() -> results.size() == 2);
        assertEquals("false:充值金额不正确", results.get(1));

        PayAgent.setPaidForTest(true);
        manager.payAmount(3, 61, true);
        await(() -> results.size() == 3);
        assertEquals("true:", results.get(2));
        assertEquals(40, WalletManager.getBalance("10003"));
    }
}
