/*
 * Signs in a user, reads the balance through MyWalletCache and WalletManager, sends gifts with
 * post, and checks that the next refresh shows the balance left. setUp adds a listener that
 * records each changed balance and each error's errno into one-element arrays. tearDown removes it
 * and clears the cache so no balance carries into the next test. post builds a secure POST from
 * key-value pairs, queues it and waits for either callback, and refresh resets the recorded
 * balance and waits for a change or an error.
 */
package com.bralefen.wallet;

import static org.junit.Assert.assertEquals;

import com.bralefen.FeedsTestEnv;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.wallet.bean.WalletBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * The wallet refreshed from the server stand-in, before and after a gift is sent from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyWalletCacheTest {
    private FeedsTestEnv env;
    /**
     * -1 means no change seen since the last refresh; a real balance is 0 or more.
     */
    private final long[] changed = {-1};
    /**
     * 0 means no error; any errno recorded by onWalletError ends refresh's wait.
     */
    private final int[] failed = {0};
    private final MyWalletCache.GetMyWalletListener listener = new MyWalletCache.GetMyWalletListener() {
        @Override
        public void onWalletError(int errno, String errmsg) {
            failed[0] = errno;
        }

        @Override
        public void onWalletBalanceChanged(WalletBean bean) {
            changed[0] = bean.balance;
        }
    };

    @Before
    public void setUp() throws Exception {
        env = new FeedsTestEnv();
        MyWalletCache.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        MyWalletCache.getInstance().removeListener(listener);
        MyWalletCache.getInstance().clear();
        env.close();
    }

    /**
     * kv holds alternating keys and values, e.g. ("a", 1, "b", 2) adds a=1 and b=2, so it must
     * have an even length.
     */
    private JSONObject post(String url, Object... kv) throws Exception {
        final JSONObject[] reply = {null};
        final boolean[] done = {false};
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpUtils.buildUrl(url, new HashMap<>()), new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                reply[0] = json;
                done[0] = true;
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                // On error the reply is the error's data object, from which the refused send reads
                // its errno.
                reply[0] = data;
                done[0] = true;
            }
        });
        for (int i = 0; i < kv.length; i += 2) {
            request.addSecurityPostParameter((String) kv[i], kv[i + 1]);
        }
        HttpClient.addRequest(request);
        // Blocks until one of the two callbacks marks done.
        FeedsTestEnv.await(() -> done[0]);
        return reply[0];
    }

    private void refresh() throws InterruptedException {
        // Reset first so an earlier change cannot end the wait at once.
        changed[0] = -1;
        MyWalletCache.getInstance().refresh();
        FeedsTestEnv.await(() -> changed[0] >= 0 || failed[0] != 0);
    }

    @Test
    public void refreshTakesTheBalanceLeftAfterASending() throws Exception {
        env.signIn("13800000002", "lite123");

        refresh();
        assertEquals(300, MyWalletCache.getBalance());
        // WalletManager's balance for user 10002 matches the cache after the refresh.
        assertEquals(300, WalletManager.getBalance("10002"));

        // two roses to the anchor cost 2; a sports car (1000) is more than is left
        JSONObject sent = post(HttpConstant.WALLET.sendGiftUrl, "sender", "10002", "receiver", "10001", "giftid", "1",
                "giftjson", "{\"customRepeat\":{\"number\":2}}");
        // Two roses at 1 each leave 300 - 2 = 298.
        assertEquals(298, sent.getJSONObject("data").getLong("balance"));
        JSONObject refused = post(HttpConstant.WALLET.sendGiftUrl, "sender", "10002", "receiver", "10001", "giftid", "2", "giftjson", "{}");
        // A 1000 car against 298 is refused with errno 2202.
        assertEquals(2202, refused.getInt("errno"));

        refresh();
        // The refused send took nothing, so the refresh shows 298 in the cache and in the
        // listener.
        assertEquals(298, MyWalletCache.getBalance());
        assertEquals(298, changed[0]);
    }
}
