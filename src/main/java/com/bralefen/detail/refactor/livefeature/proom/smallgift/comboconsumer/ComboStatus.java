package com.bralefen.detail.refactor.livefeature.proom.smallgift.comboconsumer;

/**
 * A combo view's state: free, or counting up a combo.
 */
public enum ComboStatus {
    IDLE, COMBOING
}
