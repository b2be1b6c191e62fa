package com.bralefen.bean;

import com.bralefen.focuslottery.bean.LotteryBean;

/**
 * The "lottery_v2" sync value of a room: the room's lottery.
 */
public class LotterySyncBean {
    public LotteryBean info;
}
