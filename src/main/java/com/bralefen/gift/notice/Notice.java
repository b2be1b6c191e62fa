package com.bralefen.gift.notice;

import com.bralefen.bean.AuchorBean;

/**
 * A line of the room's notice banner: its text, the room it leads to (if any) and the chat type
 * it came from.
 */
public class Notice {
    public int type;
    public String text;
    public String roomId;
    /** Who the notice is about, when it names a user. */
    public AuchorBean sender;

    public Notice(int type, String text, String roomId) {
        this.type = type;
        this.text = text;
        this.roomId = roomId;
    }
}
