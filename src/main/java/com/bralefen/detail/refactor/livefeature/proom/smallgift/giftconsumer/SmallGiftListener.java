package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

/**
 * Told by a small gift view that it is done with its gift and can take the next.
 */
public interface SmallGiftListener {
    void onFinish();
}
