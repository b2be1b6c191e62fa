package com.bralefen.payment.bean;

/**
 * Posted on the app's bus when a recharge ends, paid or not.
 */
public class ChargeResult {
    public boolean success;
    /** The balance after it, when the poster knows it. */
    public long amount;

    public ChargeResult() {
    }

    public ChargeResult(boolean success) {
        this.success = success;
    }
}
