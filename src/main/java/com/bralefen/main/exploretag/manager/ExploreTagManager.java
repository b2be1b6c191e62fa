package com.bralefen.main.exploretag.manager;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The home page's channel tags, read from the cache ahead of the first show.
 */
public class ExploreTagManager {
    private static volatile String cachedTags;

    public static void preload() {
        cachedTags = PreferenceManagerLite.getString("explore_tags");
    }
}
