package com.bralefen.giftnew.manager;

/**
 * Told when a gift from the panel has been sent.
 */
public interface GiftSendListener {
    void onSendGiftSuccess();
}
