/*
 * Groups replay feeds in one list entry; replays starts empty and the constructor stamps type 8.
 */
package com.bralefen.bean.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of replays (type 8).
 */
public class ReplayCollectionInfo extends BaseFeed {
    public List<ReplayFeed> replays = new ArrayList<>();

    public ReplayCollectionInfo() {
        type = 8;
    }
}
