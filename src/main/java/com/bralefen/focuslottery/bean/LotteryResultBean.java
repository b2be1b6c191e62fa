package com.bralefen.focuslottery.bean;

/**
 * The result of the anchor's lottery: whether the draw is over and the user won, or how many
 * seconds to wait before asking again.
 */
public class LotteryResultBean {
    public boolean end;
    public boolean win;
    public long left_time;
}
