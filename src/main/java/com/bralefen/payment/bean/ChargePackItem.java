package com.bralefen.payment.bean;

/**
 * A recharge pack: pay amount (yuan) for coins.
 */
public class ChargePackItem {
    public String pack_id;
    public float amount;
    public long coins;
    /** A label the pack carries ("送10%"), or empty. */
    public String tag;
}
