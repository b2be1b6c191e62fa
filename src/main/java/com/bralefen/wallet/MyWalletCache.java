/*
 * Keeps the signed-in user's four balances in static fields and refreshes them from the wallet
 * endpoint. refresh posts a signed request. On an answer with a data object it writes all four
 * balances, saves the main balance, income and coin to the device through WalletManager, then
 * tells each listener. On any other answer the listeners get onWalletError instead. The static
 * getters and setters, clear and refresh all use the same class lock, so no read sees a write in
 * progress.
 */
package com.bralefen.wallet;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.wallet.bean.WalletBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user's balances in memory (main, sun, voucher, coin), refreshed from the wallet endpoint; listeners
 * hear of each refresh. -1 until first known.
 */
public class MyWalletCache {

    public interface GetMyWalletListener {
        void onWalletError(int errno, String errmsg);

        void onWalletBalanceChanged(WalletBean bean);
    }

    private static final MyWalletCache INSTANCE = new MyWalletCache();

    /**
     * -1 means the balance is not yet fetched or was cleared. A fetched wallet holds what the
     * server sent, with 0 for a missing field, so -1 tells an unknown balance apart from an empty
     * wallet.
     */
    private static long balance = -1;
    private static long sunBalance = -1;
    private static long voucherBalance = -1;
    private static long coinBalance = -1;

    /**
     * Copy-on-write: refresh loops over a snapshot, so a listener may add or remove listeners,
     * itself included, from inside its callback without breaking the loop.
     */
    private final CopyOnWriteArrayList<GetMyWalletListener> listeners = new CopyOnWriteArrayList<>();

    public static MyWalletCache getInstance() {
        return INSTANCE;
    }

    public static synchronized long getBalance() {
        return balance;
    }

    public static synchronized void setBalance(long value) {
        balance = value;
    }

    public static synchronized long getSunBalance() {
        return sunBalance;
    }

    public static synchronized void setSunBalance(long value) {
        sunBalance = value;
    }

    public static synchronized long getVoucherBalance() {
        return voucherBalance;
    }

    public static synchronized void setVoucherBalance(long value) {
        voucherBalance = value;
    }

    public static synchronized long getCoinBalance() {
        return coinBalance;
    }

    public static synchronized void setCoinBalance(long value) {
        coinBalance = value;
    }

    public void addListener(GetMyWalletListener listener) {
        // Null is ignored, and a listener already held is not added again, so each one hears a
        // refresh once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GetMyWalletListener listener) {
        listeners.remove(listener);
    }

    /** Forgets the balances, as when the user signs out. */
    public void clear() {
        synchronized (MyWalletCache.class) {
            balance = sunBalance = voucherBalance = coinBalance = -1;
        }
    }

    /** Fetches the wallet; the balances and the listeners get the answer. */
    public void refresh() {
        Map<String, String> params = new HashMap<>();
        params.put("f", "android_new");
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(HttpUtils.buildUrl(HttpConstant.WALLET.myPocketUrl, params), new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                // A null answer, or one without a data object, is handed to onError, so the
                // listeners get errno -1 with an empty message.
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data == null) {
                    onError(null, -1, "", json);
                    return;
                }
                WalletBean bean = new WalletBean();
                bean.balance = data.optLong("balance");
                bean.sun = data.optLong("sun");
                bean.voucher = data.optLong("voucher");
                bean.coin = data.optLong("coin");
                synchronized (MyWalletCache.class) {
                    balance = bean.balance;
                    sunBalance = bean.sun;
                    voucherBalance = bean.voucher;
                    coinBalance = bean.coin;
                }
                // Only the main balance, the total income and the coin balance are saved to the
                // device here; sun and voucher are kept in memory only.
                WalletManager.saveBalance(UserUtilsLite.getUid(), bean.balance);
                WalletManager.saveTotalIncome(UserUtilsLite.getUid(), data.optLong("income"));
                WalletManager.saveCoinBalance(UserUtilsLite.getUid(), bean.coin);
                for (GetMyWalletListener l : listeners) {
                    l.onWalletBalanceChanged(bean);
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
                for (GetMyWalletListener l : listeners) {
                    l.onWalletError(errno, msg);
                }
            }
        });
        // The uid goes among the secured POST parameters, while f=android_new goes in the URL.
        request.addSecurityPostParameter("userid", UserUtilsLite.getUid());
        HttpClient.addRequest(request);
    }
}
