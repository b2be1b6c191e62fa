package com.bralefen.feeds;

/**
 * What a row of a linear feed keeps while it is scrolled away: whether its text is expanded.
 */
public class LinearFeedState {
    public boolean expanded;
}
