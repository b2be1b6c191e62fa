package com.bralefen.wallet.bean;

/**
 * The signed-in user's wallet as the server gives it: the main balance (beans), sun, voucher and coin balances.
 */
public class WalletBean {
    public long balance;
    public long sun;
    public long voucher;
    public long coin;
}
