package com.bralefen.bean.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel group of a feed list: a named channel with the lives it dispatches.
 */
public class DispatchChannelFeed extends BaseFeed {
    public static final int TYPE = 22;

    public String name;
    public List<BaseFeed> topicFeeds = new ArrayList<>();
}
