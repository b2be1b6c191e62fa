package com.bralefen.deeplink;

import android.text.TextUtils;

/**
 * A deep link that arrived before the app could open it, kept until a page can.
 */
public class BaseDeepLinkManager {
    public static String pendingUrl;
    public static String pendingFrom;

    public static boolean hasPendingDeepLink() {
        return !TextUtils.isEmpty(pendingUrl);
    }
}
