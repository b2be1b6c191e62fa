package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The signed-in account as the preferences hold it: user id and token, plus the guest id of a
 * device without an account. Signed in means both id and token are stored.
 */
public class UserUtilsLite {

    static final String KEY_UID = "user_uid";
    static final String KEY_TOKEN = "user_token";
    static final String KEY_GUEST_ID = "guest_id";

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getUserToken());
    }

    public static boolean isLoggedIn() {
        return isLogin();
    }

    public static String getUserId() {
        return PreferenceManagerLite.getString(KEY_UID);
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getUserToken() {
        return PreferenceManagerLite.getString(KEY_TOKEN);
    }

    public static String getToken() {
        return getUserToken();
    }

    public static String getGuestId() {
        return PreferenceManagerLite.getString(KEY_GUEST_ID);
    }

    public static void setGuestId(String guestId) {
        PreferenceManagerLite.putString(KEY_GUEST_ID, guestId);
    }

    /** Whether the user turned off the follow-reminder dialog. */
    public static boolean isFocusDialogDisabled() {
        return PreferenceManagerLite.getBoolean("focus_dialog_disabled_" + getUserId(), false);
    }

    public static void saveUser(String uid, String token) {
        PreferenceManagerLite.putString(KEY_UID, uid);
        PreferenceManagerLite.putString(KEY_TOKEN, token);
    }

    public static void clearUser() {
        PreferenceManagerLite.remove(KEY_UID);
        PreferenceManagerLite.remove(KEY_TOKEN);
    }
}
