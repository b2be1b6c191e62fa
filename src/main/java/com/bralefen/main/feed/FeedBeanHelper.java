package com.bralefen.main.feed;

import android.text.TextUtils;

import com.bralefen.bean.feed.BaseFeed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Keeps a feed list free of repeats: a feed shows once, by its relateid.
 */
public class FeedBeanHelper {

    /** Drops the later repeats of a page. */
    public static void removeDuplicates(List<BaseFeed> feeds) {
        Set<String> ids = new HashSet<>();
        for (Iterator<BaseFeed> it = feeds.iterator(); it.hasNext(); ) {
            String id = it.next().relateid;
            if (!TextUtils.isEmpty(id) && !ids.add(id)) {
                it.remove();
            }
        }
    }

    /** Drops from a further page the feeds the list shows already, and its own repeats. */
    public static void removeShown(List<BaseFeed> shown, List<BaseFeed> page) {
        Set<String> ids = new HashSet<>();
        for (BaseFeed feed : shown) {
            ids.add(feed.relateid);
        }
        for (Iterator<BaseFeed> it = page.iterator(); it.hasNext(); ) {
            String id = it.next().relateid;
            if (!TextUtils.isEmpty(id) && !ids.add(id)) {
                it.remove();
            }
        }
    }
}
