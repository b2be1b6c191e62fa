package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralefen.preference.MMKVPreference;

/**
 * Hands out the preference store for a name: the SharedPreferences file spName while MMKV is off.
 */
public class HJMMKVManager {

    public static SharedPreferences getPreferences(Context context, String name, String spName) {
        return context.getSharedPreferences(MMKVPreference.enabled ? name : spName, Context.MODE_PRIVATE);
    }
}
