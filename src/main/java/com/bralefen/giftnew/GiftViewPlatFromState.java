package com.bralefen.giftnew;

/**
 * The platform the gift panel is being built for (4: private chat), read when its layouts are chosen.
 */
public class GiftViewPlatFromState {
    public static int state;

    public static void reset() {
        state = 0;
    }
}
