package com.bralefen.bean.chat;

/**
 * An activity notice sent to the room.
 */
public class ChatActiveNotice extends BaseChat {
    /** 1: shown as a banner over the live too. */
    public int pos;
}
