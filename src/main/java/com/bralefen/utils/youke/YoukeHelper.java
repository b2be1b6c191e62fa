package com.bralefen.utils.youke;

import com.bralefen.base.YouKeManager;
import com.bralefen.user.UserUtilsLite;

/**
 * The id a user without an account (a guest) is known under, given on first use.
 */
public class YoukeHelper {
    public static String getYoukeId() {
        YouKeManager.getInstance().prepare();
        return UserUtilsLite.getGuestId();
    }

    public static String getGuestUid() {
        return getYoukeId();
    }
}
