package com.qihoo.qchatkit.bean;

/**
 * Asks to open a group chat.
 */
public class OpenGroupChatBean {
    public long groupId;
}
