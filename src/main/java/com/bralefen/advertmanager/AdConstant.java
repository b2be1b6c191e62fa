package com.bralefen.advertmanager;

/**
 * Names of the places banner cards are shown from.
 */
public class AdConstant {
    /** Followed by the channel tag: where a channel's banner card was tapped. */
    public static final String CARD_FROM_PREFIX = "channel_card_";
}
