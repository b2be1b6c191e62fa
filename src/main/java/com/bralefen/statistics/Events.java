package com.bralefen.statistics;

/** Names of the reported events. */
public class Events {
    public static final String TEST_OGRE_FAILED = "test_ogre_failed";
    public static final String QIHOO_ALLIANCE = "qihoo_alliance";

    /** The lists a video is opened from. */
    public enum VideoFrom {
        FOCUSES,
        EXPLORE_LOCAL_NEARBY
    }
}
