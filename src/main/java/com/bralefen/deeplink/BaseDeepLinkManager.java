package com.bralefen.deeplink;

import android.text.TextUtils;

/**
 * A deep link that arrived before the app could open it, kept until a page can.
 */
public class BaseDeepLinkManager {
    public static String pendingUrl;
    public static String pendingFrom;
    /** The user went back to the app the deep link came from. */
    public static boolean returned;

    public static boolean hasPendingDeepLink() {
        return !TextUtils.isEmpty(pendingUrl);
    }

    /** Whether a page was opened from the pending deep link (its source is the link's). */
    public static boolean isDeepLink(String from) {
        return !TextUtils.isEmpty(from) && TextUtils.equals(from, pendingFrom);
    }

    public static boolean isFromDeepLink() {
        return hasPendingDeepLink();
    }

    public static boolean hasReturned() {
        return returned;
    }

    /** Leaving a page a deep link opened offers the way back to the link's app, once: the user goes back there. */
    public void showBackEntry() {
        returned = true;
        pendingUrl = null;
    }
}
