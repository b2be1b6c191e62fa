package com.bralefen.bean.chat;

/**
 * A room chat message: the daily income of the anchor: the day and the income of the last seven days.
 */
public class ChatAccessDay extends BaseChat {
    public long datetime;
    public long income_p_seven_days;
}
