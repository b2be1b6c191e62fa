package com.bralefen.main.message.chatlist;

/**
 * The unread state of the user's messages: whether every chat has been read, and how many messages are unread.
 */
public class MessageUnReadNumBean {
    public boolean isChatAllRead;
    public int unReadNum;
}
