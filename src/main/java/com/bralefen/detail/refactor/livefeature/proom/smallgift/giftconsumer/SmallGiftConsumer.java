package com.bralefen.detail.refactor.livefeature.proom.smallgift.giftconsumer;

/**
 * Hands a provider's gifts to a view, the next one as soon as the view can take it.
 */
public class SmallGiftConsumer<T> implements SmallGiftListener {
    private final SmallGiftViewInterface<T> view;
    private final SmallGiftProvider<T> provider;

    public SmallGiftConsumer(SmallGiftViewInterface<T> view, SmallGiftProvider<T> provider) {
        this.view = view;
        this.provider = provider;
    }

    /** Shows the next queued gift if the view takes it. */
    public void consume() {
        T next = provider.peek();
        if (next != null && view.canAccept(next)) {
            provider.poll();
            view.show(next, this);
        }
    }

    @Override
    public void onFinish() {
        consume();
    }
}
