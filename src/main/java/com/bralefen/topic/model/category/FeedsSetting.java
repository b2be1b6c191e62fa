package com.bralefen.topic.model.category;

import java.io.Serializable;

/**
 * How the server wants a channel's feed shown; sent back with the next page.
 */
public class FeedsSetting implements Serializable {
    public int column = 2;
}
