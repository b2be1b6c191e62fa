package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

/**
 * A view that shows queued small gifts one at a time.
 */
public interface SmallGiftViewInterface<T> {
    boolean canAccept(T element);

    void show(T element, SmallGiftListener listener);

    void clear();
}
