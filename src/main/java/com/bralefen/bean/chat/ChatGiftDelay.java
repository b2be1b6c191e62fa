package com.bralefen.bean.chat;

/**
 * A gift to this receiver is held back; its text is shown as a toast.
 */
public class ChatGiftDelay extends BaseChat {
    public String receiverid;
}
