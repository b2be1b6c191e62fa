package com.bralefen.bean.chat;

/**
 * A gift sent in another room that the whole platform is told of (type 68).
 */
public class ChatGiftWorld extends ChatGift {
    public String getRelateid() {
        return mRelateId;
    }
}
