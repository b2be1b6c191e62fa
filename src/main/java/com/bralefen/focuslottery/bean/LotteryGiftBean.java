package com.bralefen.focuslottery.bean;

/** The gift of a room lottery. */
public class LotteryGiftBean {
    public String gift_id;
    public String gift_name;
    public int gift_price;
}
