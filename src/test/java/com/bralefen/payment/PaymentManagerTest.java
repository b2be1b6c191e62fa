package com.bralefen.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.alimon.lib.apay.PayAgent;
import com.bralefen.FeedsTestEnv;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.payment.bean.ChargePackBean;
import com.bralefen.wallet.WalletManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Recharging against the server stand-in, signed in as 10003 (10 coins): the billing stand-in
 * answers unpaid unless this test sets it paid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentManagerTest {
    private FeedsTestEnv env;
    private ChargePackBean packs;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        PreferenceManagerLite.initPreferences(RuntimeEnvironment.getApplication());
        env.keepUser("10003");
    }

    @After
    public void tearDown() {
        PayAgent.setPaidForTest(false);
        env.close();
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
        FeedsTestEnv.await(() -> packs != null);
        assertEquals(6, packs.pack_list.size());
        assertEquals(10, packs.balance);

        manager.payPack(packs.pack_list.get(0), 60, true);
        FeedsTestEnv.await(() -> results.size() == 1);
        assertFalse(results.get(0).startsWith("true"));
        assertEquals(10, WalletManager.getBalance("10003"));

        manager.payAmount(0, 60, true);
        FeedsTestEnv.await(() -> results.size() == 2);
        assertEquals("false:充值金额不正确", results.get(1));

        PayAgent.setPaidForTest(true);
        manager.payAmount(3, 61, true);
        FeedsTestEnv.await(() -> results.size() == 3);
        assertEquals("true:", results.get(2));
        assertEquals(40, WalletManager.getBalance("10003"));
    }
}
