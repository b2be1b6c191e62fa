package com.bralefen.cloudcontrol;

/**
 * The cloud settings: names of the per-build setting keys.
 */
public interface IControlManager {

    /** Setting keys that differ between builds of the app; the application sets them at start. */
    class VAR {
        public static String extraKey = "";
        public static String nearbyMeetShowUidTail = "";
        public static String nearbyDefaultTab = "";
        public static String searchBoxHotSearch = "";
    }
}
