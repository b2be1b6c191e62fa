package com.bralefen.xiehou.utils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.user.UserUtilsLite;

/**
 * The chance-meeting feature: whether it is open for the signed-in user.
 */
public class XiehouUtils {
    public static boolean enabled;

    public static void refresh() {
        enabled = UserUtilsLite.isLogin() && PreferenceManagerLite.getBoolean("xiehou_enabled", false);
    }
}
