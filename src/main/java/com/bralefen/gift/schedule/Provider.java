package com.bralefen.gift.schedule;

/**
 * A queue that takes what a room receives (K) and hands out, one at a time, what it shows (V). While
 * disabled it takes nothing.
 */
public interface Provider<K, V> {
    void add(K item);

    /** The next item to show, or null. */
    V poll();

    /** Told each time an item comes in. */
    void setOnAddedListener(Runnable listener);

    void setEnabled(boolean enabled);

    void clear();

    void release();

    /** Each item added goes on to the consumer's free views. */
    default void setConsumer(AnimatorConsumer<V> consumer) {
        setOnAddedListener(consumer::next);
    }
}
