package com.bralefen.user;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.imchat.api.ImApi;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.lashou.nobilityconfiguration.HiddenPrivilegeBean;
import com.bralefen.lashou.nobilityconfiguration.NobilityManager;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.manager.PreferenceManagerLite;

import java.util.Map;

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

    // ---- the user's options ("Y"/"N", as the server sends them), kept per user ----

    public static final String KEY_DISTANCE_PRIVACY = "option_distance_privacy";
    private static final String KEY_FOLLOW = "option_follow";
    private static final String KEY_FOLLOWED_SIXIN = "option_followed_sixin";
    private static final String KEY_HIDDEN_NEARBY = "option_hidden_nearby";
    private static final String KEY_REJECT_SAY_HI = "rejectSayHi";
    private static final String KEY_REFUSE_INVITE = "refuse_invite";
    private static final String KEY_REJECT_LINKPK = "reject_linkpk";
    private static final String KEY_AUTHENTICATED = "authenticated";
    private static final String KEY_GUARD_RANK_STATE = "guard_rank_state";
    private static final String KEY_HIDDEN_PRIVILEGE = "hidden_privilege";

    private static boolean isOption(String key) {
        return "Y".equals(PreferenceManagerLite.getString(key + UserUtilsLite.getUserId()));
    }

    private static void setOption(String key, boolean on) {
        PreferenceManagerLite.putString(key + UserUtilsLite.getUserId(), on ? "Y" : "N");
    }

    /** Keeps the options, privileges and states of the "me" answer. */
    public static void saveMeInfo(AuchorMeBean bean) {
        if (bean.options != null) {
            for (Map.Entry<String, String> option : bean.options.entrySet()) {
                PreferenceManagerLite.putString(option.getKey() + UserUtilsLite.getUserId(), option.getValue());
            }
        }
        setOption(KEY_AUTHENTICATED, bean.authenticated);
        PreferenceManagerLite.putInt(KEY_GUARD_RANK_STATE + UserUtilsLite.getUserId(), bean.guard_rank_state);
        PreferenceManagerLite.putString(KEY_HIDDEN_PRIVILEGE + UserUtilsLite.getUserId(),
                bean.knight == null ? "" : JSONUtils.toJson(bean.knight));
    }

    /** The stored profile as the "me" bean, or null before the first refresh. */
    public static AuchorMeBean getUserBase() {
        String json = getUserInfoJson();
        return TextUtils.isEmpty(json) ? null : JSONUtils.fromJson(AuchorMeBean.class, json);
    }

    /** The nobility hiding privileges of the last "me" answer, or null when it had none. */
    public static HiddenPrivilegeBean getHiddenPrivilege() {
        String json = PreferenceManagerLite.getString(KEY_HIDDEN_PRIVILEGE + UserUtilsLite.getUserId());
        return TextUtils.isEmpty(json) ? null : JSONUtils.fromJson(HiddenPrivilegeBean.class, json);
    }

    /** The user as an anchor bean: the kept profile, or before its first refresh the login's id and name. */
    public static com.bralefen.bean.AuchorBean getMyAuchorBean() {
        com.bralefen.bean.AuchorBean bean = getUserBase();
        if (bean == null) {
            bean = new com.bralefen.bean.AuchorBean();
            bean.uid = UserUtilsLite.getUserId();
            bean.nickname = UserUtilsLite.getNickname();
        }
        return bean;
    }

    public static boolean isAuthenticated() {
        return isOption(KEY_AUTHENTICATED);
    }

    /** 0: no guard rank row, 1 or 2: shown. */
    public static int getGuardRankState() {
        return PreferenceManagerLite.getInt(KEY_GUARD_RANK_STATE + UserUtilsLite.getUserId(), 0);
    }

    public static boolean isOptionFollow() {
        return isOption(KEY_FOLLOW);
    }

    public static boolean isFollowedSixin() {
        return isOption(KEY_FOLLOWED_SIXIN);
    }

    public static void setFollowedSixin(boolean on) {
        setOption(KEY_FOLLOWED_SIXIN, on);
    }

    public static boolean isHiddenNearby() {
        return isOption(KEY_HIDDEN_NEARBY);
    }

    public static void setHiddenNearby(boolean on) {
        setOption(KEY_HIDDEN_NEARBY, on);
    }

    public static boolean isRejectSayHi() {
        return isOption(KEY_REJECT_SAY_HI);
    }

    public static void setRejectSayHi(boolean on) {
        setOption(KEY_REJECT_SAY_HI, on);
    }

    public static boolean isRefuseInvite() {
        return isOption(KEY_REFUSE_INVITE);
    }

    public static void setRefuseInvite(boolean on) {
        setOption(KEY_REFUSE_INVITE, on);
    }

    public static boolean isRejectLinkPk() {
        return isOption(KEY_REJECT_LINKPK);
    }

    public static void setRejectLinkPk(boolean on) {
        setOption(KEY_REJECT_LINKPK, on);
    }

    public static boolean isDistancePrivacy() {
        return isOption(KEY_DISTANCE_PRIVACY);
    }

    public static void setDistancePrivacy(boolean on) {
        setOption(KEY_DISTANCE_PRIVACY, on);
    }

    /** The fly-screen cards of the signed-in user, from the stored user info. */
    public static int getFlyCardCount() {
        JSONObject user = getCurrentUser();
        return user == null ? 0 : user.optInt("flyCardCount");
    }

    /** The user's level in the stored profile (0 before the first refresh). */
    public static int getLevel() {
        AuchorMeBean base = getUserBase();
        return base == null ? 0 : base.level;
    }

    public static int getCharmLevel() {
        AuchorMeBean base = getUserBase();
        return base == null ? 0 : base.charm_level;
    }

    public static String getAvatar() {
        AuchorMeBean base = getUserBase();
        return base == null ? "" : base.avatar;
    }

    /** Keeps the anchor's photo wall of the prepare page's cover info. */
    public static void saveWallDetails(java.util.List<com.bralefen.bean.WallDetail> details) {
        PreferenceManagerLite.putString("wall_details" + UserUtilsLite.getUserId(), JSONUtils.toJson(details));
    }

    /** 1 while the user is a newcomer anchor. */
    public static void setNewbie(int newbie) {
        PreferenceManagerLite.putInt("newbie" + UserUtilsLite.getUserId(), newbie);
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
    }

    /** Whether the user checked in today. */
    public static boolean isSignedToday() {
        return today().equals(PreferenceManagerLite.getString("sign_day_" + UserUtilsLite.getUserId()));
    }

    /** Whether today's check-in gift was opened. */
    public static boolean isSignGiftOpened() {
        return PreferenceManagerLite.getBoolean("sign_gift_opened_" + UserUtilsLite.getUserId() + today(), false);
    }

    /** The signed-in user as the stored profile gives it; an empty bean before the first refresh. */
    public static AuchorBean getUserBean() {
        AuchorMeBean bean = getUserBase();
        return bean == null ? new AuchorBean() : bean;
    }

    /** The user's unread private messages. */
    public static int getUnreadCount() {
        return ImApi.getInstance().getUnreadMessageCount();
    }

    public static String getUserId() {
        return UserUtilsLite.getUserId();
    }

    /** Writes one field into the stored profile, so its readers see the change the room reported. */
    private static void putUserField(String name, Object value) {
        JSONObject user = getCurrentUser();
        if (user == null) {
            return;
        }
        try {
            user.put(name, value);
            saveUserInfo(user);
        } catch (JSONException ignored) {
        }
    }

    private static boolean getUserFlag(String name, boolean def) {
        JSONObject user = getCurrentUser();
        return user == null ? def : user.optBoolean(name, def);
    }

    public static void setLevel(int level) {
        putUserField("level", level);
    }

    public static void setUserLevel(int level) {
        setLevel(level);
    }

    public static void setExp(long exp) {
        putUserField("exp", exp);
    }

    public static void setFlyCardCount(int count) {
        putUserField("flyCardCount", count);
    }

    public static int getFlyCommentCount() {
        return getFlyCardCount();
    }

    public static void setFlyCommentCount(int count) {
        setFlyCardCount(count);
    }

    /** The anchor took a link with a viewer. */
    public static void setCharmLinked(boolean linked) {
        putUserField("charm_linked", linked);
    }

    /** The progress of the user's room task: steps done, steps needed, and 1 once done. */
    public static void setTaskFinish(int finish) {
        putUserField("task_finish", finish);
    }

    public static void setTaskLimit(int limit) {
        putUserField("task_limit", limit);
    }

    public static void setTaskDone(int done) {
        putUserField("task_done", done);
    }

    /** The invitations waiting for the user; the server's errno 1638 resets them. */
    public static void setInviteCount(int count) {
        putUserField("invite_count", count);
    }

    public static void updateUserState(int count) {
        setInviteCount(count);
    }

    public static boolean isBindMobile() {
        JSONObject user = getCurrentUser();
        org.json.JSONArray binds = user == null ? null : user.optJSONArray("binds");
        for (int i = 0; binds != null && i < binds.length(); i++) {
            JSONObject bind = binds.optJSONObject(i);
            if (bind != null && "mobile".equals(bind.optString("bind_type"))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBind() {
        return isBindMobile();
    }

    public static boolean isLinkPkEnabled() {
        return !isRejectLinkPk();
    }

    public static boolean isLinkMicAllowed() {
        return PreferenceManager.isLinkMicEnabled();
    }

    public static boolean isBadgeEnabled() {
        return getUserFlag("badge_enabled", true);
    }

    public static boolean hasScreenshotPrivilege() {
        return getUserFlag("screenshot_enabled", true);
    }

    /** Whether chat shows users' fake uids in place of their uids (a debug setting). */
    public static boolean useFakeUid() {
        return PreferenceManagerLite.getBoolean("fake_uid_enabled", false);
    }

    public static boolean isFakeUidEnabled() {
        return useFakeUid();
    }

    // ---- nobility: a noble may go about invisible ("mystery" mode) ----

    public static String getNobilityId() {
        AuchorMeBean base = getUserBase();
        String id = base == null ? null : base.getNobleId();
        return id == null ? "" : id;
    }

    public static int getNobilityLevel() {
        return NobilityManager.getInstance().getNobleLevel(getNobilityId());
    }

    /** The mystery identity the user takes while invisible, empty for none. */
    public static String getInvisibleInfo() {
        AuchorMeBean base = getUserBase();
        return base == null || base.noble == null || base.noble.mystery_id == null ? "" : base.noble.mystery_id;
    }

    public static boolean isInvisible() {
        AuchorMeBean base = getUserBase();
        return base != null && base.noble != null && base.noble.mystery_online;
    }

    public static boolean isInvisibleEnabled() {
        return isInvisible();
    }

    public static boolean isNobleInvisible() {
        return isInvisible();
    }

    public static boolean isGhostMode() {
        return isInvisible();
    }

    /** Whether to remind a noble who could go invisible that it can (a local setting, on until turned off). */
    public static boolean shouldShowInvisibleTip() {
        return PreferenceManagerLite.getBoolean("invisible_tip_" + UserUtilsLite.getUserId(), true);
    }
}
