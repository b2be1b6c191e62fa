package com.bralefen.user;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile as the server last sent it.
 */
public class UserUtils {
    private static final String KEY_USER_INFO = "user_info_json";

    public static void saveUserInfo(JSONObject info) {
        PreferenceManagerLite.putString(KEY_USER_INFO + UserUtilsLite.getUserId(), info.toString());
    }

    public static String getUserInfoJson() {
        return PreferenceManagerLite.getString(KEY_USER_INFO + UserUtilsLite.getUserId());
    }

    /** The stored profile, or null for a guest or before the first refresh. */
    public static JSONObject getCurrentUser() {
        String json = getUserInfoJson();
        if (!UserUtilsLite.isLogin() || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The fly-screen cards of the signed-in user, from the stored user info. */
    public static int getFlyCardCount() {
        JSONObject user = getCurrentUser();
        return user == null ? 0 : user.optInt("flyCardCount");
    }
}
