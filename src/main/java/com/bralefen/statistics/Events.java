package com.bralefen.statistics;

/** Names of the reported events. */
public class Events {
    public static final String TEST_OGRE_FAILED = "test_ogre_failed";
}
