package com.bralefen.detail.gift;

/**
 * What the gift panel knows of the gift platforms (the business a gift list and a sending belong to).
 */
public class GiftBaseCache {
    /** Party rooms (personal rooms with several guests on the mic). */
    public static final int PLATFORM_PROOM = 20;

    /** Private chats (direct messages). */
    public static final int PLATFORM_PRIVATE_CHAT = 4;

    /** Gifts of private chats take no room buff. */
    public static boolean isSpecialGift(int platform) {
        return platform == PLATFORM_PRIVATE_CHAT;
    }

    public static boolean isProomPlatform(int platform) {
        return platform == PLATFORM_PROOM;
    }
}
