package com.bralefen.focuslottery.bean;

import java.util.List;

/**
 * A room's fans lottery, as ChatJsonUtils.parseLottery reads it from the "info" object.
 */
public class LotteryBean {
    public String id;
    public String liveid;
    public String name;
    public String instruction;
    public List<String> conditions;
    public long fans_price;
    public long countdown;
    public long lottery_time;
    public long nper;
    public long num;
    public int status;
    public LotteryGiftBean gift;
}
