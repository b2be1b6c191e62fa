package com.bralefen.bean.chat;

import java.util.ArrayList;

/**
 * A gift sent in another room that the whole platform is told of (type 68).
 */
public class ChatGiftWorld extends ChatGift {
    public String getRelateid() {
        return mRelateId;
    }

    public String getChatGiftWorldMessageLog() {
        return "world " + getChatGiftMessageLog();
    }

    public static ArrayList<ChatGiftWorld> parseListChatGiftWorld(ChatGiftWorld gift) {
        return split(gift);
    }
}
