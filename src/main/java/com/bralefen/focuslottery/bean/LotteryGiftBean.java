package com.bralefen.focuslottery.bean;

/**
 * The gift a lottery asks for.
 */
public class LotteryGiftBean {
    public String gift_id;
    public String gift_name;
    public int gift_price;
}
