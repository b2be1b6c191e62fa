package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

/**
 * A small gift view's state: free, showing a gift, or counting a gift's combo.
 */
public enum SmallGiftStatus {
    IDLE, CONSUMING, COMBOING
}
