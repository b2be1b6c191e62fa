package com.bralefen.payment.bean;

import java.util.List;

/**
 * The recharge packs on offer, and the user's coins.
 */
public class ChargePackBean {
    public List<ChargePackItem> pack_list;
    public long balance;
}
