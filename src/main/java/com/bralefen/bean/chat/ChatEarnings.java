package com.bralefen.bean.chat;

/**
 * The anchor's earnings of this live.
 */
public class ChatEarnings extends BaseChat {
    public long balance;
    public boolean isShareEarnings;
}
