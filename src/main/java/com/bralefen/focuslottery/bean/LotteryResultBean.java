package com.bralefen.focuslottery.bean;

import com.bralefen.bean.AuchorBean;

import java.util.List;

/**
 * The result of the anchor's lottery: whether the draw is over and the user won, or how many
 * seconds to wait before asking again.
 */
public class LotteryResultBean {
    public boolean end;
    public boolean win;
    public long left_time;
    /** Those who won, once the draw is over. */
    public List<AuchorBean> winners;
}
