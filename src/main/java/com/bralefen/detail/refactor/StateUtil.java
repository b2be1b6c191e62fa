package com.bralefen.detail.refactor;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Whether the room's bottom bar offers its state button (the server's config).
 */
public class StateUtil {
    public static boolean isStateEnabled() {
        return PreferenceManagerLite.getBoolean("state_enabled", false);
    }
}
