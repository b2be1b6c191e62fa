package com.bralefen.detail.refactor.livefeature.gift;

import com.engine.logfile.LogManagerLite;

/**
 * Reports of gift effects to the app's log.
 */
public class GiftUtil {

    public static void reportBigGiftStart(String url) {
        LogManagerLite.getInstance().reportEvent("big gift start, url:" + url);
    }

    /** type: which effect failed (10: big gift picture). */
    public static void reportLoadError(int type, String url) {
        LogManagerLite.getInstance().reportEvent("gift load error, type:" + type + ", url:" + url);
    }

    /** Whether a live shows gifts as still pictures (the "hard_live_show_png_gift" setting). */
    public static void setShowPngGift(boolean show) {
        com.bralefen.manager.PreferenceManagerLite.putBoolean("show_png_gift", show);
    }
}
