/*
 * Plain mutable holder pairing a chat id with a height value.
 */
package com.bralefen.imchat.ui.bean;

public class ShowImChatDialogEventBusBean {
    public long chatId;
    public int height;
}
