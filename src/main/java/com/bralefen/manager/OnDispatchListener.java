package com.bralefen.manager;

/**
 * Takes a batch of dispatched messages.
 */
public interface OnDispatchListener<T> {

}
