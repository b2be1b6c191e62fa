package com.bralefen.feeds;

/**
 * What the rows of a linear feed show besides the feed: the more button.
 */
public class LinearShowConfig {
    public boolean showMore = true;
}
