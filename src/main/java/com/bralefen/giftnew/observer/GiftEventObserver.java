/*
 * Callback implemented by receivers of GiftEventCenter broadcasts.
 */
package com.bralefen.giftnew.observer;

public interface GiftEventObserver {
    void onGiftEvent(GiftEvent event);
}
