package com.bralefen.detail.gift.preload;

/**
 * Posted on the event bus after each preload step: how many gift effects are still to download.
 */
public class GiftCount {
    public final int count;

    public GiftCount(int count) {
        this.count = count;
    }
}
