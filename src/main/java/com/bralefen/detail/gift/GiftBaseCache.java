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

    /** Audio rooms: one gift list, paged without category tabs. */
    public static boolean isAudioPlatform(int platform) {
        return platform == 21;
    }

    /** Game rooms: one gift list, paged without category tabs. */
    public static boolean isGamePlatform(int platform) {
        return platform == 24;
    }

    /** The panels without tabs show their list's name as a title. */
    public static boolean isTitledPlatform(int platform) {
        return isAudioPlatform(platform) || isGamePlatform(platform);
    }
}
