package com.bralefen.detail.debuginfo;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Whether the room shows its debug overlay (DebugLookView), a stored switch read
 * when a room opens, and how the overlay's lines are written: "key value".
 */
public class DebugInfoManager {
    private static boolean enabled;

    public static void init() {
        enabled = PreferenceManagerLite.getBoolean("debug_info_enabled", false);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String formatKey(String key) {
        return key == null ? "" : key + " ";
    }

    public static String formatValue(String value) {
        return value == null ? "" : value;
    }
}
