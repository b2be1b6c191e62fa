package com.bralefen.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

/**
 * The signed-in user, as the passport calls stored it.
 */
public class UserUtilsLite {
    private static final String NAME = "user";

    private static SharedPreferences prefs() {
        Context context = AppEnvLite.getContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId() {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString("uid", "");
    }

    public static String getToken() {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString("token", "");
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }
}
