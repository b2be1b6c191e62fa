/*
 * Holds the event name strings and the enum of lists a video is opened from, all as plain
 * constants. Nothing here reports anything; a name reaches Statistics only when a caller passes it
 * to an onEvent method.
 */
package com.bralefen.statistics;

/** Names of the reported events. */
public class Events {
    /**
     * Each value is the exact event name handed to the stats SDK, so changing a value changes the
     * name that is reported.
     */
    public static final String TEST_OGRE_FAILED = "test_ogre_failed";
    public static final String NEARBY_FILTER_ALL = "nearby_filter_all";
    public static final String NEARBY_FILTER_MALE = "nearby_filter_male";
    public static final String NEARBY_FILTER_FEMALE = "nearby_filter_female";
    public static final String RED_PACKET_CLICK = "red_packet_click";
    public static final String LIVE_CLOSE = "live_close";
    public static final String QIHOO_ALLIANCE = "qihoo_alliance";
    public static final String PROOM_GIFT_PANEL = "proom_gift_panel";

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
