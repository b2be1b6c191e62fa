package com.bralefen.wallet;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.env.AppEnvLite;

/**
 * The balances last known for each user, kept on the device so they show before the wallet is fetched again.
 */
public class WalletManager {
    private static final String NAME = "wallet";

    private static SharedPreferences prefs() {
        Context context = AppEnvLite.getContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static long get(String key) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(key, 0);
    }

    private static void put(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    public static long getBalance(String uid) {
        return get("balance_" + uid);
    }

    /** Whether the user's wallet was opened on this device: a balance of theirs is kept. */
    public static boolean isWalletOpened(String uid) {
        SharedPreferences p = prefs();
        return p != null && p.contains("balance_" + uid);
    }

    /** Whether the user holds BeiKe (the coin balance), for which the gift panel shows its BeiKe tab. */
    public static boolean hasCoinBalance(String uid) {
        return get("coin_" + uid) > 0;
    }

    public static void saveBalance(String uid, long balance) {
        put("balance_" + uid, balance);
    }

    public static void saveSunBalance(String uid, long balance) {
        put("sun_" + uid, balance);
    }

    public static void saveVoucherBalance(String uid, long balance) {
        put("voucher_" + uid, balance);
    }

    public static void saveCoinBalance(String uid, long balance) {
        put("coin_" + uid, balance);
    }

    /** All the beans the user has earned. */
    public static long getTotalIncome(String uid) {
        return get("income_" + uid);
    }

    public static void saveTotalIncome(String uid, long income) {
        put("income_" + uid, income);
    }

    /** The balance a gift's message reports for its receiver (in a party room, too). */
    public static void updateBalance(String uid, long balance, boolean partyRoom) {
        saveBalance(uid, balance);
    }

    public static void updateBalance(String uid, long balance) {
        saveBalance(uid, balance);
    }

    public static void setBalance(String uid, long balance, boolean partyRoom) {
        updateBalance(uid, balance, partyRoom);
    }

    public static void setBalance(String uid, long balance) {
        saveBalance(uid, balance);
    }
}
