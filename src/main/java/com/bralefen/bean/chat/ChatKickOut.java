package com.bralefen.bean.chat;

/**
 * A user was kicked out of the room; its text is shown as a toast.
 */
public class ChatKickOut extends BaseChat {
    /** The room's member count after the kick. */
    public int memberCount;
}
