/*
 * Reads and writes cached values in the preference_cache store; both names given to HJMMKVManager
 * are the same, so it is the same store whether MMKV is on or off. Each accessor looks the store
 * up through prefs() on every call, so while the app context is null the getters return their
 * default and the setters drop the value.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.env.AppEnvLite;

/**
 * A second preference store for cached server data, kept apart from the settings.
 */
public class PreferenceCacheManagerLite {

    private static SharedPreferences prefs() {
        Context context = AppEnvLite.getContext();
        return context == null ? null : HJMMKVManager.getPreferences(context, "preference_cache", "preference_cache");
    }

    /**
     * Gets the store with the given context and throws the result away; later calls still look it
     * up through the app context.
     */
    public static void init(Context context) {
        HJMMKVManager.getPreferences(context, "preference_cache", "preference_cache");
    }

    /** Whether the app talks to the test servers; off unless set. */
    public static boolean isTestEnvironment() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean("test_environment", false);
    }

    /** The cached text, or "" when there is none. */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            // apply() writes to disk in the background, but a read right after already sees the
            // new value.
            p.edit().putString(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences p = prefs();
        return p == null ? defValue : p.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).apply();
        }
    }
}
