package com.bralefen.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

/**
 * The signed-in user, as the passport calls stored it: user id and token, plus the guest id of a
 * device without an account. Signed in means both id and token are stored.
 */
public class UserUtilsLite {
    private static final String NAME = "user";

    private static SharedPreferences prefs() {
        Context context = AppEnvLite.getContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        SharedPreferences p = prefs();
        return p == null ? "" : p.getString(key, "");
    }

    public static String getUserId() {
        return get("uid");
    }

    public static String getUid() {
        return getUserId();
    }

    public static String getNickname() {
        return get("nickname");
    }

    public static String getUserName() {
        return get("username");
    }

    public static String getToken() {
        return get("token");
    }

    public static String getUserToken() {
        return getToken();
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /** The signature the cloud link SDK checks: the user's login token. */
    public static String getSign() {
        return getToken();
    }

    /** The user's photo: the one kept at login, else the profile's, else the default one. */
    public static String getAvatar() {
        return get("avatar");
    }

    public static String getAvatarFallback() {
        return UserUtils.getAvatar();
    }

    public static String getAvatarDefault() {
        return "res:///" + com.bralefen.lite.R.drawable.ahq;
    }

    public static String getGuestId() {
        return get("guest_id");
    }

    public static void setGuestId(String guestId) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("guest_id", guestId).apply();
        }
    }

    /** Whether the user turned off the follow-reminder dialog. */
    public static boolean isFocusDialogDisabled() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean("focus_dialog_disabled_" + getUserId(), false);
    }

    /** Whether the user's visits show to others; a local setting, on until turned off. */
    public static boolean isVisibilityEnabled() {
        SharedPreferences p = prefs();
        return p == null || p.getBoolean("visibility_enabled_" + getUserId(), true);
    }

    public static void setVisibilityEnabled(boolean enabled) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean("visibility_enabled_" + getUserId(), enabled).apply();
        }
    }

    /** Keeps the user the passport's login signed in. */
    public static void saveLogin(String uid, String token, String nickname) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("uid", uid).putString("token", token).putString("nickname", nickname).apply();
        }
    }

    /** Forgets the signed-in user's id and token here; the guest id stays. */
    public static void clearLogin() {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().remove("uid").remove("token").remove("nickname").apply();
        }
    }

    /** Whether the "me" page shows the game centre, as the server last said. */
    public static boolean isGameCenterShown() {
        SharedPreferences p = prefs();
        return p != null && p.getBoolean("game_center_shown", false);
    }

    public static void setGameCenterShown(boolean shown) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean("game_center_shown", shown).apply();
        }
    }

    /** The signed-in user's level, from the stored profile. */
    public static int getUserLevel() {
        return UserUtils.getUserBean().level;
    }

    public static String getCurrentUserId() {
        return getUserId();
    }

    public static String getLoginUid() {
        return getUserId();
    }

    public static String getCurrentUid() {
        return getUserId();
    }

    public static String getUserAvatar() {
        return getAvatar();
    }

    /** The number others see for the user (the stored profile's display uid). */
    public static String getDisplayUid() {
        String displayUid = UserUtils.getUserBean().display_uid;
        return displayUid == null ? "" : displayUid;
    }

    public static String getSubUid() {
        return getDisplayUid();
    }

    public static int getLevel() {
        return UserUtils.getLevel();
    }

    public static long getExp() {
        return UserUtils.getUserBean().exp;
    }

    public static String getRoleIcon() {
        return UserUtils.getUserBean().role_icon;
    }

    public static boolean hasBindPhone() {
        return UserUtils.isBindMobile();
    }

    /** Real-name verified: the profile's "authenticated". */
    public static boolean isRealNameVerified() {
        return UserUtils.isAuthenticated();
    }

    /** The serial of the user's current session in a room; cleared when the room is left. */
    public static void setCurrentUserSn(String sn) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString("sn", sn).apply();
        }
    }
}
