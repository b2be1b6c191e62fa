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
        return PreferenceManagerLite.getBoolean("music_enabled", false);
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

    /** Whether the virtual images' resources are preloaded at start-up, and with the optimised (immediate) start. */
    public static boolean isVirtualPreloadStartOpen() {
        return PreferenceManagerLite.getBoolean("virtual_preload_start", false);
    }

    /** Whether the anchor may go live as a virtual image. */
    public static boolean isVirtualLiveEnabled() {
        return PreferenceManagerLite.getBoolean("virtual_live_enabled", false);
    }

    public static boolean isVirtualPreloadOptimizeOpen() {
        return PreferenceManagerLite.getBoolean("virtual_preload_optimize", false);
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
}
