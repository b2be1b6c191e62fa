package com.bralefen.utils;

/**
 * Facts about the phone maker's system build.
 */
public class RomUtil {

    /** True on ROMs that ship the static GestureBoostManager. */
    public static boolean hasGestureBoost() {
        try {
            Class.forName("android.gestureboost.GestureBoostManager");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
