package com.bralefen.gift;

/**
 * The gifts a room received.
 */
public class ReceiveGiftManager {
    private static final ReceiveGiftManager INSTANCE = new ReceiveGiftManager()
    ;public static ReceiveGiftManager getInstance() { return INSTANCE; }

}
