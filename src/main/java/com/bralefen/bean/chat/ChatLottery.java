package com.bralefen.bean.chat;

import com.bralefen.focuslottery.bean.LotteryBean;

/**
 * A room chat message: the room's lottery and the server time it was sent at.
 */
public class ChatLottery extends BaseChat {
    public LotteryBean info;
    public long time;
}
