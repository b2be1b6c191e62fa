package com.bralefen.bean.feed;

/**
 * A section title row of the follow feed; added tells whether it is in the list now.
 */
public class TitleFeed extends BaseFeed {
    public boolean added;
    public final boolean top;

    public TitleFeed(String title) {
        this(title, false);
    }

    public TitleFeed(String title, boolean top) {
        this.type = -3;
        this.title = title;
        this.top = top;
    }
}
