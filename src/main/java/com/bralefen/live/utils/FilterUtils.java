package com.bralefen.live.utils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The camera filter the anchor chose last, read once at start.
 */
public class FilterUtils {
    public static String currentFilter;

    public static void init() {
        currentFilter = PreferenceManagerLite.getStringOrDefault("live_filter", "none");
    }
}
