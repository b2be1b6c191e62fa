package com.bralefen.statistics;

/** Names of the reported events. */
public class Events {
    public static final String TEST_OGRE_FAILED = "test_ogre_failed";

    /** The lists a video is opened from. */
    public enum VideoFrom {
        FOCUSES,
        EXPLORE_LOCAL_NEARBY
    }
}
