package com.bralefen.wallet;


/**
 * The signed-in user's wallet balance as last fetched.
 */
public class MyWalletCache {
    private static final MyWalletCache INSTANCE = new MyWalletCache();

    public static MyWalletCache getInstance() {
        return INSTANCE;
    }

    private long balance = -1;

    public synchronized void setBalance(long balance) {
        this.balance = balance;
    }

    public synchronized long getBalance() {
        return balance;
    }

    public synchronized void clear() {
        balance = -1;
    }
}
