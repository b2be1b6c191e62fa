/*
 * Copies the login state into the shared WebView CookieManager for the ".bralefen.com" domain, and
 * into an optional extra domain, then saves it. syncCookies is the form with no extra domain. A
 * logged-in user's existing h5_token cookie is kept as a fallback when no new h5Token is given.
 */
package com.bralefen.user;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CookieUtils {

    public static void syncCookies(@NonNull Context context, @NonNull String url, @Nullable String h5Token) {
        syncCookiesForDomain(context, url, h5Token, null);
    }

    public static void syncCookiesForDomain(@NonNull Context context, @NonNull String url, @Nullable String h5Token,
                                            @Nullable String domain) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.sync();
        final CookieManager manager = CookieManager.getInstance();
        String oldUserCookie = "";
        manager.setAcceptCookie(true);
        if (UserUtilsLite.isLogin()) {
            String oldCookies = manager.getCookie(".bralefen.com/");
            if (!TextUtils.isEmpty(oldCookies) && oldCookies.contains("h5_token=")) {
                // Takes the first ';'-separated entry that contains "h5_token=" and trims it.
                // Example: "a=1; h5_token=xyz" gives "h5_token=xyz".
                String[] allCookies = oldCookies.split(";");
                for (String cookie : allCookies) {
                    if (!TextUtils.isEmpty(cookie) && cookie.contains("h5_token=")) {
                        oldUserCookie = cookie.trim();
                        break;
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            manager.setCookie(".bralefen.com/",
                    "userId=" + UserUtilsLite.getUserId() + "; Domain=.bralefen.com");
        }
        // Unlike userId, the token is written with no emptiness check.
        manager.setCookie(".bralefen.com/",
                "token=" + UserUtilsLite.getToken() + "; Domain=.bralefen.com");
        if (!TextUtils.isEmpty(h5Token)) {
            manager.setCookie(".bralefen.com/", "h5_token=" + h5Token + "; Domain=.bralefen.com");
        } else if (!TextUtils.isEmpty(oldUserCookie)) {
            // The saved "name=value" pair is written again with the Domain attribute attached.
            manager.setCookie(".bralefen.com/", oldUserCookie + "; Domain=.bralefen.com");
        }
        // The extra domain gets only token and h5_token, and only when the URL lacks
        // "bralefen.com". The old-cookie fallback is not applied there.
        if (!url.contains("bralefen.com")) {
            if (!TextUtils.isEmpty(domain)) {
                manager.setCookie(domain + "/",
                        "token=" + UserUtilsLite.getToken() + "; Domain=" + domain);
                if (!TextUtils.isEmpty(h5Token)) {
                    manager.setCookie(domain + "/", "h5_token=" + h5Token + "; Domain=" + domain);
                }
            }
        }
        // CookieManager.flush exists from API 21. Older devices save through CookieSyncManager
        // instead.
        if (Build.VERSION.SDK_INT >= 21) {
            manager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }
}
