package com.bralefen.statistics;

/** Names of the reported events. */
public class Events {
    public static final String TEST_OGRE_FAILED = "test_ogre_failed";

    /** The lists a video is opened from. */
    public enum VideoFrom {
        FOCUSES,
        EXPLORE_LOCAL_NEARBY,
        EXPLORE_LOCAL_NEARBY_NEW,
        EXPLORE_LOCAL_NEARBY_HOT,
        EXPLORE_HOT_TWO_COLUMN,
        NEARBY_DYNAMICS,
        HOT_DYNAMIC,
        NEWER_WELFARE,
        SMALL_VIDEO
    }
}
