package com.bralefen.live;

import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.LiveFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The lists a room was opened from, by the tag the list gave the room, so that the watch screen
 * pages through the same rooms. Only the lives of a list are kept.
 */
public class WatchesPagerManager {
    private static final WatchesPagerManager INSTANCE = new WatchesPagerManager();

    private final Map<String, List<LiveFeed>> feedsByTag = new HashMap<>();

    public static WatchesPagerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putFeeds(String tag, List<? extends BaseFeed> feeds) {
        List<LiveFeed> lives = new ArrayList<>();
        if (feeds != null) {
            for (BaseFeed feed : feeds) {
                if (feed instanceof LiveFeed) {
                    lives.add((LiveFeed) feed);
                }
            }
        }
        feedsByTag.put(tag, lives);
    }

    /** Adds a further page's lives to the ones stored under the tag. */
    public synchronized void addFeeds(String tag, List<? extends BaseFeed> feeds) {
        List<LiveFeed> lives = feedsByTag.get(tag);
        putFeeds(tag, feeds);
        if (lives != null) {
            lives.addAll(feedsByTag.get(tag));
            feedsByTag.put(tag, lives);
        }
    }

    /**
     * The lives stored under the tag, or null when none were.
     */
    public synchronized List<LiveFeed> getFeeds(String tag) {
        List<LiveFeed> lives = feedsByTag.get(tag);
        return lives == null ? null : new ArrayList<>(lives);
    }
}
