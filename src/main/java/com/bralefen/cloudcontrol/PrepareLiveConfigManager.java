package com.bralefen.cloudcontrol;

import com.alibaba.fastjson.JSON;
import com.bralefen.manager.PreferenceManagerLite;

import java.util.List;

/**
 * The prepare page's cloud settings: the cover hints (a JSON list) and the charm level from which
 * an anchor may change the cover.
 */
public class PrepareLiveConfigManager {
    static final String KEY_COVER_TIPS = "prepare_live_cover_tips";
    static final String KEY_COVER_MIN_CHARM = "prepare_live_cover_min_charm_level";

    /** The cover hints, or null when none are set. */
    public static List<String> getCoverTips() {
        String json = PreferenceManagerLite.getString(KEY_COVER_TIPS);
        try {
            return json == null || json.isEmpty() ? null : JSON.parseArray(json, String.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getCoverMinCharmLevel() {
        try {
            return Integer.parseInt(PreferenceManagerLite.getStringOrDefault(KEY_COVER_MIN_CHARM, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
