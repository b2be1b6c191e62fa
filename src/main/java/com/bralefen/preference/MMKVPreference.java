package com.bralefen.preference;

import android.content.Context;

/**
 * Switch for the MMKV-backed store. While disabled the preference stores stay plain
 * SharedPreferences files, so there is nothing to import.
 */
public class MMKVPreference {

    public static boolean enabled = false;

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** Imports the SharedPreferences file spName into the store name; nothing to do while disabled. */
    public static void init(Context ctx, String name, String spName) {
        if (!enabled) {
            return;
        }
        init(ctx);
    }
}
