package com.bralefen.gift.schedule;

import java.util.List;

/**
 * Hands each item the provider gives to the first of its views that is free and takes it; a view
 * that finishes showing asks for the next.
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

    public AnimatorConsumer(List views, Provider<?, T> provider) {
        this.views = views;
        this.provider = provider;
    }

    /** Shows what waits while a view is free: a view that takes the item, else the first free one. */
    @SuppressWarnings("unchecked")
    public void next() {
        while (true) {
            Target<T> free = null;
            for (Object view : views) {
                if (view instanceof Target && !((Target<T>) view).isBusy()) {
                    free = (Target<T>) view;
                    break;
                }
            }
            if (free == null) {
                return;
            }
            T item = provider.poll();
            if (item == null) {
                return;
            }
            Target<T> target = free;
            for (Object view : views) {
                if (view instanceof Target && !((Target<T>) view).isBusy() && ((Target<T>) view).accepts(item)) {
                    target = (Target<T>) view;
                    break;
                }
            }
            target.show(item, this::next);
        }
    }
}
