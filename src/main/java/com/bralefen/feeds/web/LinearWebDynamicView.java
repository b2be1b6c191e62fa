/*
 * Shows the title of a web page feed as its row text.
 */
package com.bralefen.feeds.web;

import android.content.Context;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.WebDynamicFeed;
import com.bralefen.feeds.LinearFeedView;

/**
 * A feed showing a web page (type 20): the page's title.
 */
public class LinearWebDynamicView extends LinearFeedView {
    public LinearWebDynamicView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getContentText(BaseFocusFeed feed) {
        WebDynamicFeed web = (WebDynamicFeed) feed;
        // Uses the page info's title when present, else the feed's own title; the cast fails for
        // any other feed type.
        return web.h5Info != null ? web.h5Info.title : web.title;
    }
}
