package com.bralefen.gift.schedule;

import java.util.List;

/**
 * Hands each item the provider gives, in order, to the first free view that takes it; a view that
 * finishes showing asks for the next.
 */
public class AnimatorConsumer<T> {

    /** A view that shows the provider's items one at a time. */
    public interface Target<T> {
        boolean isBusy();

        boolean accepts(T item);

        /** Shows the item, then runs onDone. */
        void show(T item, Runnable onDone);
    }

    private final List views;
    private final Provider<?, T> provider;
    private T pending;

    public AnimatorConsumer(List views, Provider<?, T> provider) {
        this.views = views;
        this.provider = provider;
    }

    /** Shows what waits while a view that takes it is free; an item no free view takes waits. */
    @SuppressWarnings("unchecked")
    public void next() {
        while (true) {
            T item = pending != null ? pending : provider.poll();
            pending = null;
            if (item == null) {
                return;
            }
            Target<T> target = null;
            for (Object view : views) {
                if (view instanceof Target && !((Target<T>) view).isBusy() && ((Target<T>) view).accepts(item)) {
                    target = (Target<T>) view;
                    break;
                }
            }
            if (target == null) {
                pending = item;
                return;
            }
            target.show(item, this::next);
        }
    }
}
