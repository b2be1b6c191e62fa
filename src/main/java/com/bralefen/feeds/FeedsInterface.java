package com.bralefen.feeds;

/**
 * What the feeds feature needs from the app; the app sets its own.
 */
public interface FeedsInterface {
}
