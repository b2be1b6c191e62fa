package com.bralefen.embroidered;

import java.util.HashSet;
import java.util.Set;

/**
 * Pages over which the floating activity ball is not tracked.
 */
public class EmbroideredConstants {
    public static final Set<String> excludedActivities = new HashSet<>();

    static {
        excludedActivities.add("com.bralefen.cover.CoverActivity");
    }
}
