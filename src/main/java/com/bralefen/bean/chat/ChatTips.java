package com.bralefen.bean.chat;

/**
 * A tip shown in the room's chat.
 */
public class ChatTips extends BaseChat {
    public int position;
    public int send_gift_rank;
}
