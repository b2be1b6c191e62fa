package com.bralefen.main.message.chatlist;

/**
 * Whether the message dot shows.
 */
public class MessageUnReadDotBean {
    public boolean isAllDotNewsRead;
}
