package com.bralefen.main.message.chatlist;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chat list's cached contacts (by uid), dropped when a live starts or ends so the list is
 * read again.
 */
public class MessageUtils {
    private static final Map<String, Object> CONTACTS = new ConcurrentHashMap<>();

    public static void clearCache() {
        CONTACTS.clear();
    }
}
