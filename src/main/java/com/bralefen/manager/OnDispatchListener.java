package com.bralefen.manager;

/**
 * Takes a batch of dispatched messages.
 */
public interface OnDispatchListener<T> {
    /** Each dispatch takes at most max items of the batch and returns how many it took. */
    int dispatchGift(T batch, int max);

    int dispatchHighPriority(T batch, int max);

    int dispatchJoinQuit(T batch, int max);

    int dispatchText(T batch, int max);

    void onDispatchEnd();

}
