package com.bralefen.manager;

import android.content.Context;

import com.bralefen.env.AppEnvLite;

/**
 * Cached preferences of the app.
 */
public class PreferenceCacheManagerLite {
    private static final String NAME = "preference_cache";

    /**
     * The test-server switch; false before the app context is set.
     */
    public static boolean isTestEnvironment() {
        Context context = AppEnvLite.getContext();
        return context != null && context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("test_environment", false);
    }
}
