package com.bralefen.manager;

/**
 * Named app settings over PreferenceManagerLite.
 */
public class PreferenceManager {

    /** 0: never answered, 1: agreed, 2: disagreed. */
    public static int getPrivacyDialogState() {
        return PreferenceManagerLite.getInt("privacy_dialog_state", 0);
    }

    public static void setPrivacyAgreed(boolean agreed) {
        PreferenceManagerLite.putInt("privacy_dialog_state", agreed ? 1 : 2);
    }

    /** The nearby page's gender filter: 0 all, 1 male, 2 female. */
    public static int getNearbyGender() {
        return PreferenceManagerLite.getInt("nearby_gender", 0);
    }

    public static void setNearbyGender(int gender) {
        PreferenceManagerLite.putInt("nearby_gender", gender);
    }

    public static boolean isCoverDelayEnabled() {
        return PreferenceManagerLite.getBoolean("cover_delay_enabled", false);
    }

    public static void setCoverDelayEnabled(boolean enabled) {
        PreferenceManagerLite.putBoolean("cover_delay_enabled", enabled);
    }

    public static boolean needPreLogin() {
        return PreferenceManagerLite.getBoolean("need_pre_login", false);
    }

    public static boolean isLowFrame() {
        return PreferenceManagerLite.getBoolean("low_frame", false);
    }

    public static boolean isCameraFront() {
        return PreferenceManagerLite.getBoolean("camera_front", true);
    }

    public static boolean hasImprovedUserInfo(String uid) {
        return PreferenceManagerLite.getBoolean("improved_user_info_" + uid, false);
    }

    public static void setImprovedUserInfo(String uid) {
        PreferenceManagerLite.putBoolean("improved_user_info_" + uid, true);
    }

    /** Whether a link goes through the host-in engine. */
    public static boolean isUseHost() {
        return PreferenceManagerLite.getBoolean("use_host", true);
    }

    /** Whether the device can push at 720p (the server's config says so). */
    public static boolean isResolutionSelectSupported() {
        return PreferenceManagerLite.getBoolean("resolution_select_supported", false);
    }

    public static boolean isResolutionSelectEnabled() {
        return PreferenceManagerLite.getBoolean("resolution_select_enabled", false);
    }

    public static boolean isExtraSettingShown() {
        return PreferenceManagerLite.getBoolean("extra_setting_shown", false);
    }

    /** Sound effects, on until turned off. */
    public static boolean isSoundOn() {
        return PreferenceManagerLite.getBoolean("sound_on", true);
    }

    public static void setSoundOn(boolean on) {
        PreferenceManagerLite.putBoolean("sound_on", on);
    }

    public static boolean isMusicEnabled() {
        return PreferenceManagerLite.getBoolean("music_enabled", true);
    }

    /** Whether the guess-you-like view shows once a day per channel (off: it always shows). */
    public static boolean isLiveGuessLikeLimitEnabled() {
        return PreferenceManagerLite.getBoolean("live_guess_like_limit", false);
    }

    public static boolean isBeautyGuideShown() {
        return PreferenceManagerLite.getBoolean("beauty_guide_shown", false);
    }

    public static void setBeautyGuideShown() {
        PreferenceManagerLite.putBoolean("beauty_guide_shown", true);
    }

    /** How long a big gift's picture holds (ms) for a short, middle and long gift; 0 when the server set none. */
    public static int getBigGiftShortDuration() {
        return PreferenceManagerLite.getInt("big_gift_short_duration", 0);
    }

    public static int getBigGiftMiddleDuration() {
        return PreferenceManagerLite.getInt("big_gift_middle_duration", 0);
    }

    public static int getBigGiftLongDuration() {
        return PreferenceManagerLite.getInt("big_gift_long_duration", 0);
    }

    /** Whether the virtual images' resources are preloaded at start-up, and with the optimised (immediate) start (cloud settings, "1" on). */
    public static boolean isVirtualPreloadStartOpen() {
        return PreferenceManagerLite.getInt("virtual_preload_start", 0) == 1;
    }

    /** Whether the anchor may go live as a virtual image. */
    public static boolean isVirtualLiveEnabled() {
        return PreferenceManagerLite.getBoolean("virtual_live_enabled", false);
    }

    public static boolean isVirtualPreloadOptimizeOpen() {
        return PreferenceManagerLite.getInt("virtual_preload_optimize", 0) == 1;
    }

    /** Whether the beauty tip beside the tool bar is turned off. */
    public static boolean isMeiyanTipDisabled() {
        return PreferenceManagerLite.getBoolean("meiyan_tip_disabled", false);
    }

    /** Whether sending comments is paced (send disabled until the countdown ends) in the rooms of this anchor. */
    public static boolean isSendLimitEnabled(String author, String liveId) {
        return PreferenceManagerLite.getBoolean("send_limit_" + author, false);
    }

    /** The largest amount (yuan) one WeChat payment may take, as the server configured it. */
    public static int getWechatPayLimit() {
        return PreferenceManagerLite.getInt("wechat_pay_limit", 3000);
    }

    /** The largest amount (yuan) one Alipay payment may take, as the server configured it. */
    public static int getAliPayLimit() {
        return PreferenceManagerLite.getInt("ali_pay_limit", 5000);
    }

    public static void setResolutionSelectEnabled(boolean enabled) {
        PreferenceManagerLite.putBoolean("resolution_select_enabled", enabled);
    }

    /** Whether the anchor's cover info offers several covers (then no single cover is sent). */
    public static void setMultiCover(boolean multi) {
        PreferenceManagerLite.putBoolean("multi_cover", multi);
    }

    /** Whether a secret live may be chosen without asking the server. */
    public static boolean isSecretLiveAllowed() {
        return PreferenceManagerLite.getBoolean("secret_live_allowed", false);
    }

    /** Whether a live pushes H.265 unless the switches say otherwise (the server's config). */
    public static boolean isH265Default() {
        return PreferenceManagerLite.getBoolean("live_h265_default", false);
    }

    /** Whether a live may link with others (the server's config). */
    public static boolean isLinkMicEnabled() {
        return PreferenceManagerLite.getBoolean("link_mic_enabled", false);
    }

    /** The user turned off the room's unread-message hint. */
    public static boolean isUnreadTipDisabled() {
        return PreferenceManagerLite.getBoolean("unread_tip_disabled", false);
    }

    /** My tasks: the entry's switch from the server, on until turned off. */
    public static boolean isMyTaskEnabled() {
        return PreferenceManagerLite.getBoolean("my_task_enabled", true);
    }

    public static boolean isFirstVisitMyTask() {
        return PreferenceManagerLite.getBoolean("first_visit_my_task", true);
    }

    public static void setFirstVisitMyTask(boolean first) {
        PreferenceManagerLite.putBoolean("first_visit_my_task", first);
    }

    /** The rewards of the user's tasks waiting to be received. */
    public static int getTaskRewardCount(String uid) {
        return PreferenceManagerLite.getInt("task_reward_count_" + uid, 0);
    }

    /** The daily check-in's switch from the server. */
    public static boolean isSignInEnabled() {
        return PreferenceManagerLite.getBoolean("sign_in_enabled", false);
    }

    /** The tab of the "me" page last chosen (0 user, 1 anchor). */
    public static void setMyTabIndex(int index) {
        PreferenceManagerLite.putInt("my_tab_index", index);
    }

    /** The virtual image's switch from the server. */
    public static boolean isVirtualImageEnabled() {
        return PreferenceManagerLite.getBoolean("virtual_image_enabled", false);
    }

    /** Whether this device can show the virtual image. */
    public static boolean isVirtualImageSupported() {
        return PreferenceManagerLite.getBoolean("virtual_image_supported", false);
    }

    /** The user's tasks waiting to be done or collected. */
    public static int getAllTaskCount(String uid) {
        return PreferenceManagerLite.getInt("task_count_" + uid, 0);
    }

    /** The room comment the viewer left unsent, put back into the input once. */
    public static String getDraftText() {
        return PreferenceManagerLite.getString("draft_text");
    }

    public static void setDraftText(String text) {
        PreferenceManagerLite.putString("draft_text", text);
    }

    /** When the start-live reminder count was last reset (once a day). */
    public static long getLastRemindTime() {
        return PreferenceManagerLite.getLong("last_remind_time", 0);
    }

    public static void updateLastRemindTime() {
        PreferenceManagerLite.putLong("last_remind_time", System.currentTimeMillis());
    }

    /** Keys read through PreferenceManagerLite.getInt: 1 shows the first-frame cost toast / the live monitor. */
    public static final String KEY_SHOW_PLAY_COST = "show_play_cost";
    public static final String KEY_LIVE_MONITOR = "live_monitor";

    /** Whether a phone must be bound before commenting (the server's config). */
    public static boolean isBindPhoneRequired() {
        return PreferenceManagerLite.getBoolean("bind_phone_required", false);
    }

    /** Whether real-name verification must pass before commenting or linking (the server's config). */
    public static boolean isRealNameRequired() {
        return PreferenceManagerLite.getBoolean("real_name_required", false);
    }

    public static boolean isRealNameVerifyOn() {
        return isRealNameRequired();
    }

    /** The pushed active dialogs kept while watching, as a JSON list (ActiveDialogManager reads the same key). */
    public static String getPushActiveDialogs() {
        return PreferenceManagerLite.getString("push_active_dialogs");
    }

    public static void setPushActiveDialogs(String json) {
        PreferenceManagerLite.putString("push_active_dialogs", json);
    }

    public static String getPushActiveDialogJson() {
        return getPushActiveDialogs();
    }

    public static void setPushActiveDialogJson(String json) {
        setPushActiveDialogs(json);
    }

    /** Whether paging away from this anchor's room is locked. */
    public static boolean isScrollDisabled(String uid, String roomId) {
        return PreferenceManagerLite.getBoolean("slide_lock_" + uid + "_" + roomId, false);
    }

    public static boolean isSlideLocked(String uid, String roomId) {
        return isScrollDisabled(uid, roomId);
    }

    /** The guess-you-like dialog was shown, by itself or by the user. */
    public static boolean isGuessGuideShown() {
        return PreferenceManagerLite.getBoolean("guess_guide_shown", false);
    }

    public static void setGuessGuideShown(boolean shown) {
        PreferenceManagerLite.putBoolean("guess_guide_shown", shown);
    }

    public static boolean isGuessLikeShown() {
        return isGuessGuideShown();
    }

    public static void setGuessLikeShown(boolean shown) {
        setGuessGuideShown(shown);
    }

    public static void setGuessDialogAutoShown(boolean shown) {
        setGuessGuideShown(shown);
    }

    /** The level a type 36 comment's sender needs for it to fly across the screen (the server's config). */
    public static int getFlyScreenMinLevel() {
        return PreferenceManagerLite.getInt("fly_screen_min_level", 0);
    }

    public static int getFlyScreenLevel() {
        return getFlyScreenMinLevel();
    }

    public static int getFlyMinLevel() {
        return getFlyScreenMinLevel();
    }

    /** Once the user opened the input holding fly cards (or fly comments), their red dot stays off. */
    public static void setFlyCardUsed(boolean used) {
        PreferenceManagerLite.putBoolean("fly_card_used", used);
    }

    public static boolean isFlyCardHidden() {
        return PreferenceManagerLite.getBoolean("fly_card_used", false);
    }

    public static void setFlyCommentUsed(boolean used) {
        setFlyCardUsed(used);
    }

    /** The gift amount from which the viewer's own big gift is shared as a snapshot (the server's config). */
    public static int getSnapshotGiftAmount() {
        return PreferenceManagerLite.getInt("snapshot_gift_amount", 0);
    }

    public static boolean isTopRenderEnabled() {
        return PreferenceManagerLite.getBoolean("top_render_enabled", false);
    }

    /** The timed follow reminder shows to users following at most this many anchors. */
    public static int getFollowTipMaxFollowings() {
        return PreferenceManagerLite.getInt("follow_tip_max_followings", 0);
    }

    public static boolean isVirtualCaptureEnabled() {
        return PreferenceManagerLite.getBoolean("virtual_capture_enabled", false);
    }

    /** The user level from which a viewer may apply to link with the anchor. */
    public static int getApplyLinkLevel() {
        return PreferenceManagerLite.getInt("apply_link_level", 0);
    }

    /** The anchor's atmosphere layer. */
    public static boolean isAtmosphereOn() {
        return PreferenceManagerLite.getBoolean("atmosphere_enabled", false);
    }

    public static void setAtmosphereEnabled(boolean enabled) {
        PreferenceManagerLite.putBoolean("atmosphere_enabled", enabled);
    }

    public static String getAnnouncementForbiddenTip() {
        return PreferenceManagerLite.getStringOrDefault("announcement_forbidden_tip", "\u516c\u544a\u5185\u5bb9\u8fdd\u89c4\uff0c\u5df2\u88ab\u4e0b\u7ebf");
    }

    public static boolean isGiftSwitchOn() {
        return PreferenceManagerLite.getBoolean("gift_switch", false);
    }

    /** Whether the anchor's guide entries are fetched again every few minutes. */
    public static boolean isStreamServerCheckEnabled() {
        return PreferenceManagerLite.getBoolean("stream_server_check", false);
    }

    /** The anchor's guide entries (key to {title, text}) as JSON; empty when none were saved. */
    public static String getStreamServers() {
        return PreferenceManagerLite.getString("anchor_guide_entries");
    }

    public static void saveConfigEntries(String json) {
        PreferenceManagerLite.putString("anchor_guide_entries", json);
    }

    public static String getNewAnchorGuideTips() {
        return PreferenceManagerLite.getStringOrDefault("anchor_guide_entries", "{}");
    }

    public static void setNewAnchorGuideTips(String json) {
        saveConfigEntries(json);
    }

    public static void clearNewAnchorGuideTips() {
        PreferenceManagerLite.remove("anchor_guide_entries");
    }

    public static String getAnchorGuideData() {
        return getNewAnchorGuideTips();
    }

    public static void setAnchorGuideData(String json) {
        saveConfigEntries(json);
    }

    public static boolean isAnchorGuideEnabled() {
        return PreferenceManagerLite.getBoolean("anchor_guide_enabled", true);
    }

    public static boolean isNewUserHelperEnabled() {
        return PreferenceManagerLite.getBoolean("new_user_helper_enabled", false);
    }

    /** Whether the user is a newcomer anchor (UserUtils.setNewbie). */
    public static boolean hasNewUserFlag() {
        return PreferenceManagerLite.getInt("newbie" + com.bralefen.user.UserUtilsLite.getUserId(), 0) == 1;
    }

    /** The new tools the anchor has not opened yet. */
    public static int getToolRedDotCount(String uid) {
        return PreferenceManagerLite.getInt("tool_red_dot_" + uid, 0);
    }

    public static boolean isBottomTipShown() {
        return PreferenceManagerLite.getBoolean("bottom_tip_shown", false);
    }

    public static void setBottomTipShown(boolean shown) {
        PreferenceManagerLite.putBoolean("bottom_tip_shown", shown);
    }

    public static boolean isFrontCamera() {
        return isCameraFront();
    }

    public static void setFrontCamera(boolean front) {
        PreferenceManagerLite.putBoolean("camera_front", front);
    }

    /** Kept while a live runs, so a re-created live page knows it had started; cleared as it ends. */
    public static boolean isLiveStarted() {
        return PreferenceManagerLite.getBoolean("live_started", false);
    }

    public static void setCameraOpen(boolean open) {
        PreferenceManagerLite.putBoolean("camera_open", open);
    }

    public static void clearLiveSettings() {
        PreferenceManagerLite.remove("live_started");
        PreferenceManagerLite.remove("camera_open");
    }

    /** The live timer count of the settings page. */
    public static boolean isCountdownOn() {
        return PreferenceManagerLite.getInt("setting_live_timer_count_switch", 0) == 1;
    }

    public static boolean isCountdownAutoHide() {
        return PreferenceManagerLite.getBoolean("countdown_auto_hide", false);
    }

    /** The karaoke mix: accompaniment and voice volume (0..1) and the key shift. */
    public static float getMusicVolume() {
        return PreferenceManagerLite.getFloat("music_volume", 0.5f);
    }

    public static float getVoiceVolume() {
        return PreferenceManagerLite.getFloat("voice_volume", 1f);
    }

    public static int getMusicTone() {
        return PreferenceManagerLite.getInt("music_tone", 0);
    }

    public static boolean isH5PluginDebug() {
        return PreferenceManagerLite.getBoolean("h5_plugin_debug", false);
    }

    public static boolean isGiftEffectEnabled() {
        return PreferenceManagerLite.getBoolean("gift_effect_enabled", true);
    }

    /** How long (ms) the viewer watches before the room's task is counted (the server's config). */
    public static long getRoomTaskDelay() {
        return PreferenceManagerLite.getLong("room_task_delay", 300000L);
    }

    /** The anchors' VIP offers (the server's config). */
    public static java.util.ArrayList<com.bralefen.bean.VipBean> getVipList() {
        String json = PreferenceManagerLite.getString("vip_list");
        if (android.text.TextUtils.isEmpty(json)) {
            return new java.util.ArrayList<>();
        }
        return new com.google.gson.Gson().fromJson(json, new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.bralefen.bean.VipBean>>() {
        }.getType());
    }
}
