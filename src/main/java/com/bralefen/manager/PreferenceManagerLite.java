/*
 * Static helpers over one app-wide SharedPreferences store, obtained from HJMMKVManager under the
 * name "default_preferences" and the package-derived preferences name. Every getter and setter
 * looks the store up again from AppEnvLite's context. When no store is available, getters return a
 * default and setters do nothing. Numbers are written as strings and read back string-first, with
 * a fallback to the native typed getter, so both encodings load. Typed accessors built on these
 * cover pre-login certificate state, per-user child mode, city location flags, privacy policy
 * version and player hardware decoding, whose value is cached in static fields after the first
 * read.
 */
package com.bralefen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;
import com.bralefen.preference.MMKVPreference;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.Utils;

public class PreferenceManagerLite {

    public static int getMaxLength() {
        return 8;
    }

    private static String preLoginTimeKey = "mobile_cert_pre_login_time";
    private static String preLoginStateKey = "mobile_cert_pre_login_state";

    /**
     * Cache for isPlayerHardDecode: hardDecodeLoaded tells whether hardDecodeValue holds a read
     * result, and setPlayerHardDecode clears it so the next call reads the store again.
     */
    private static boolean hardDecodeLoaded;
    private static boolean hardDecodeValue;

    /**
     * Plain static toggle; this class only reads and writes it through getFlag and setFlag and
     * does not consult it anywhere else.
     */
    public static boolean flag = false;

    /**
     * Returns 0 when no time was stored; setPreLoginTime writes the value as a string through
     * putLong, and getLong parses it back.
     */
    public static long getPreLoginTime() {
        return getLong(preLoginTimeKey, 0);
    }

    /**
     * Returns version 1 when nothing has been stored yet.
     */
    public static long getPrivatePolicyAgreementVersion(){
        return getLong("private_policy_key_agreement_version",1);
    }

    /**
     * Returns an empty string, never null, both when the store is unavailable and when the key is
     * missing, so callers test the result with TextUtils.isEmpty.
     */
    public static String getString(String key) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return "";
        }
        return prefs.getString(key, "");
    }

    /**
     * Unlike getString, a missing key or unavailable store returns the caller's default, which may
     * be null, as getOperator and getLastAutoLocationCity pass.
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return defaultValue;
        }
        String result = prefs.getString(key, defaultValue);
        return result;
    }

    public static boolean isUidRegisterInspectionSwitch() {
        return getBoolean("uid_register_inspection_switch", false);
    }

    /**
     * Defaults to true, so GPS city use stays on until setUseGpsCity(false) is stored.
     */
    public static final boolean isUseGpsCity(){
        return getBoolean("key_use_gps_city",true);
    }
    /**
     * Registers the same store name and package-derived file name that getPreferences later passes
     * to HJMMKVManager.
     */
    public static void initPreferences(Context ctx) {
        MMKVPreference.init(ctx, "default_preferences", ctx.getPackageName() + "_preferences");
    }

    public static boolean isImMessengerEnabled() {
        return getBoolean("setting_im_messenger", false);
    }

    /**
     * The key carries the current user id, so each account has its own child-mode switch, and a
     * change of user changes which key is read.
     */
    public static boolean isChildMode() {
        return getBoolean(childModeEnableKey(), false);
    }

    public static boolean isChildModeLocked() {
        // Locked requires child mode to be on and a non-empty password stored for the same user
        // id; child mode enabled without a password reports unlocked.
        return getBoolean(childModeEnableKey(), false) && !TextUtils.isEmpty(getChildModePassword());
    }

    public static boolean isPlayerHardDecode() {
        //支持8.0就默认硬解
        if (!hardDecodeLoaded) {
            // The first call reads the stored choice or the computed default; later calls return
            // the cached value without touching the store or the device checks.
            hardDecodeValue = readPlayerHardDecode();
            hardDecodeLoaded = true;
        }
        return hardDecodeValue;
    }

    /**
     * Picks the decode default when no explicit PlayerHardDecode value is stored. Huawei devices
     * reporting chip kirin970 or kirin980 get true first. Any API level above 27 gets true. API
     * 26–27 and API 24–25 each read their own stored switch, defaulting to true. API 21–22 enable
     * it for a share of users, and API 23 or below 21 get false.
     */
    private static boolean computeHardDecodeDefault() {
        if (android.os.Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            String chip = Utils.getHardwareName();
            if (TextUtils.equals(chip, "kirin970") || TextUtils.equals(chip, "kirin980")) {
                return true;
            }
        }
        if (android.os.Build.VERSION.SDK_INT > 27) return true;
        if (Build.VERSION.SDK_INT >= 26) {
            return getBoolean("live_player_hard_decode_8", true);
        } else if (Build.VERSION.SDK_INT >= 24) {
            return getBoolean("live_player_hard_decode_7", true);
        } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 23) {
            try {
                // threshold works as a percentage cut: the user or guest id modulo 100 must be
                // below it. Example: id 12345 gives 45, so a threshold of 50 enables hard decode
                // and 40 does not; the default 0 enables it for no one.
                int threshold = getInt("live_player_hard_decode", 0);
                String uid = UserUtilsLite.isLogin() ? UserUtilsLite.getUserId() : UserUtilsLite.getGuestId();
                if (!TextUtils.isEmpty(uid)) {
                    // A non-numeric id, or one outside int range, throws here; the catch below
                    // handles it and the method returns false.
                    int userId = Integer.valueOf(uid);
                    int rest = userId % 100;
                    if (rest < threshold) {
                        return true;
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Stores the lock duration and the start and end strings under fixed keys, which
     * getChildModeLockMinute, getChildModeLockStart and getChildModeLockEnd read back.
     */
    public static void saveChildModeLock(int minute, String fromTime, String tillTime) {
        putInt("ChildModeLockMinute", minute);
        putString("ChildModeLockStart", fromTime);
        putString("ChildModeLockEnd", tillTime);
    }

    public static void setChildModeDelayTimeContent(String time) {
        putString("child_mode_delay_time_content", time);
    }

    public static void setChildModeDisplay(String json) {
        putString("ChildModeDisplay", json);
    }

    public static void setChildModeEnabled(boolean enabled) {
        putBoolean(childModeEnableKey(), enabled);
    }

    public static void setChildModeLockTimeContent(String time) {
        putString("child_mode_lock_time_content", time);
    }

    public static void setChildModePassword(String password) {
        // Goes through putStringApply, so the password is written asynchronously, unlike the
        // commit-based setters; the key is per user id, matching getChildModePassword.
        putStringApply(childModePasswordKey(), password);
    }

    public static void markFirstLaunchDone() {
        putBoolean("first_launch_no_version", false);
    }

    /**
     * 偏好设定保存
     */
    public static void putFloat(String key, float value) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // The value is kept as its decimal string so getFloat can parse it; the typed putFloat
            // runs only if the string write throws.
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putFloat(key, value);
        }
        editor.commit();
    }

    public static void setImMessengerEnabled(boolean enabled) {
        putBoolean("setting_im_messenger", enabled);
    }

    /**
     * 偏好设定保存
     */
    public static void putInt(String key, int value) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // Same string-first encoding as putFloat; getInt parses it back with Integer.valueOf.
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putInt(key, value);
        }
        editor.commit();
    }

    public static void setFlag(boolean f) {
        flag = f;
    }

    public static final void setCityClickedAndSelected(boolean b) {
        putBoolean("key_is_clicked_and_selected_city", b);
    }

    public static final void setFirstAutoLocateCity(boolean b) {
        putBoolean("key_is_firt_auto_locate_city", b);
    }

    public static final void setLastAutoLocationCity(String city) {
        putString("key_last_auto_location_city", city);
    }

    private static boolean readPlayerHardDecode() {
        // A stored PlayerHardDecode choice wins, and computeHardDecodeDefault supplies the value
        // only when the key is absent, though Java still evaluates it on every call.
        return getBoolean("PlayerHardDecode", computeHardDecodeDefault());
    }

    /**
     * 偏好设定保存
     */
    public static void putLong(String key, long value) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        try {
            editor.putString(key, String.valueOf(value));
        } catch (Exception e) {
            editor.putLong(key, value);
        }
        editor.commit();
    }

    /**
     * After removal, the getters fall back to their defaults and contains returns false for the
     * key.
     */
    public static void remove(String key) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.commit();
    }

    private static String securityPhoneNumKey = "mobile_cert_security_phone_num";

    public static void setSecurityPhoneNum(String secPhoneNum) {
        putString(securityPhoneNumKey, secPhoneNum);
    }

    private static String operatorKey = "mobile_cert_operator";

    public static void clearOperator() {
        remove(operatorKey);
    }

    public static void setOperator(String value) {
        putString(operatorKey, value);
    }

    /**
     * 当偏好设定不存在时，相对应的Get方法会返回默认值，因此此处补充判断方法，以供领域业务逻辑使用。
     */
    public static boolean contains(String key) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs != null) {
            return prefs.contains(key);
        }
        return false;
    }

    public static void setPreLoginState(boolean state) {
        putBoolean(preLoginStateKey, state);
    }

    /**
     * Any exception from the lookup or the read is swallowed and the default is returned, for
     * example when the key holds a non-boolean value and getBoolean throws ClassCastException.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
            if (prefs == null) {
                return defaultValue;
            }
            result = prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
        }
        return result;
    }

    public static void setPreLoginTime(long time) {
        putLong(preLoginTimeKey, time);
    }

    public static String getChildModeLockEnd() {
        return getString("ChildModeLockEnd");
    }

    public static void setPlayerHardDecode(boolean hardDeocodeEnable) {
        // Clears the cache flag before writing, so the next isPlayerHardDecode reads the new value
        // instead of returning the old one.
        hardDecodeLoaded = false;
        putBoolean("PlayerHardDecode", hardDeocodeEnable);
    }

    /**
     * Reads through getInt, so the minute count that saveChildModeLock stored as a string parses
     * back to an int.
     */
    public static int getChildModeLockMinute(int defaultValue) {
        return getInt("ChildModeLockMinute", defaultValue);
    }

    public static void setPrivatePolicyAgreementVersion(long version){
        putLong("private_policy_key_agreement_version",version);
    }

    public static String getChildModeLockStart() {
        return getString("ChildModeLockStart");
    }

    /**
     * 偏好设定保存
     */
    public static void putString(String key, String value) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static String getChildModeDelayTimeContent() {
        return getString("child_mode_delay_time_content");
    }

    /**
     * Same as putString, except that apply queues the disk write asynchronously instead of
     * blocking like commit.
     */
    public static void putStringApply(String key, String value) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getChildModeDisplay() {
        return getString("ChildModeDisplay");
    }

    public static void setUidRegisterInspectionSwitch(boolean b) {
        putBoolean("uid_register_inspection_switch", b);
    }

    /**
     * Built on every call, so it follows whichever user id UserUtilsLite reports at that moment;
     * the same holds for childModePasswordKey.
     */
    private static String childModeEnableKey() {
        return "child_mode_enable_" + UserUtilsLite.getUserId();
    }

    public static final void setUseGpsCity(boolean b){
        putBoolean("key_use_gps_city",b);
    }

    public static String getChildModeLockTimeContent() {
        return getString("child_mode_lock_time_content");
    }

    public static String getChildModePassword() {
        return getString(childModePasswordKey());
    }

    private static String childModePasswordKey() {
        return "child_mode_pwd_" + UserUtilsLite.getUserId();
    }

    /**
     * Returns null only for a null context, and every accessor checks for that and falls back.
     * Otherwise the store comes from HJMMKVManager with the same two names passed to
     * MMKVPreference.init.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return HJMMKVManager.getPreferences(context, "default_preferences", context.getPackageName() + "_preferences");
    }

    /**
     * Reads the string form first. If the key holds a native float, the string read throws and the
     * typed getFloat is tried, with defValue if that also fails. A missing key or an unparsable
     * string such as "abc" yields defValue, while "1.5" yields 1.5.
     */
    public static float getFloat(String key, float defValue) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return defValue;
        }
        float result;
        String str = null;
        try {
            str = prefs.getString(key, null);
        } catch (Exception e) {
            try {
                result = prefs.getFloat(key, defValue);
            } catch (Exception e2) {
                result = defValue;
            }
            return result;
        }
        if (str == null) {
            return defValue;
        }
        try {
            result = Float.valueOf(str);
        } catch (NumberFormatException e3) {
            result = defValue;
        }
        return result;
    }

    /**
     * Same two-format read as getFloat: "42" gives 42, an int stored natively is read through the
     * catch branch, and "4.2" fails Integer.valueOf and gives defValue.
     */
    public static int getInt(String key, int defValue) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return defValue;
        }
        int result;
        String str = null;
        try {
            str = prefs.getString(key, null);
        } catch (Exception e) {
            try {
                result = prefs.getInt(key, defValue);
            } catch (Exception e2) {
                result = defValue;
            }
            return result;
        }
        if (str == null) {
            return defValue;
        }
        try {
            result = Integer.valueOf(str);
        } catch (NumberFormatException e3) {
            result = defValue;
        }
        return result;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static final boolean isCityClickedAndSelected() {
        return getBoolean("key_is_clicked_and_selected_city", false);
    }

    /**
     * Defaults to true, so the first automatic location counts as pending until false is stored.
     */
    public static final boolean isFirstAutoLocateCity() {
        return getBoolean("key_is_firt_auto_locate_city", true);
    }

    public static final String getLastAutoLocationCity(){
        return getStringOrDefault("key_last_auto_location_city",null);
    }

    /**
     * 偏好设定获取
     */
    public static long getLong(String key, long defValue) {
        SharedPreferences prefs = getPreferences(AppEnvLite.getContext());
        if (prefs == null) {
            return defValue;
        }
        long result;
        String str = null;
        try {
            str = prefs.getString(key, null);
        } catch (Exception e) {
            // Reached when the key holds a non-string value, such as a long written natively; the
            // typed getter then reads it directly.
            return prefs.getLong(key, defValue);
        }
        if (str == null) {
            return defValue;
        }
        try {
            result = Long.valueOf(str).longValue();
        } catch (NumberFormatException e3) {
            e3.printStackTrace();
            result = defValue;
        }
        return result;
    }

    public static String getSecurityPhoneNum() {
        return PreferenceManagerLite.getString(securityPhoneNumKey);
    }

    public static String getOperator() {
        return PreferenceManagerLite.getStringOrDefault(operatorKey, null);
    }

    public static boolean isPreLoginState() {
        return PreferenceManagerLite.getBoolean(preLoginStateKey, false);
    }


    public static boolean isImproveUserInfoSkipped() {
        return getBoolean("improve_user_info_skipped", false);
    }

    public static void setImproveUserInfoSkipped(boolean skipped) {
        putBoolean("improve_user_info_skipped", skipped);
    }
}
