package com.bralefen.detail.gift;

/**
 * What the gift panel knows of the gift platforms (the business a gift list and a sending belong to).
 */
public class GiftBaseCache {
    /** Party rooms (personal rooms with several guests on the mic). */
    public static final int PLATFORM_PROOM = 20;

    public static boolean isProomPlatform(int platform) {
        return platform == PLATFORM_PROOM;
    }
}
