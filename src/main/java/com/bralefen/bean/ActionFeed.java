package com.bralefen.bean;

import com.bralefen.bean.feed.BaseFeed;

/**
 * An activity card in a feed (type 12): its picture and the scheme a tap opens.
 */
public class ActionFeed extends BaseFeed {
    public String scheme;

    public ActionFeed() {
        type = 12;
    }
}
