package com.bralefen.cloudcontrol;

/**
 * Which cloud settings are fetched when.
 */
public class ControlManageHelper {
    /** Fetched by the splash on every start. */
    public static final String[] STARTUP_KEYS = {
            "bralefen_voice_audit_config_client",
            "webview_sonic_switch",
            "chat_pull_message_switch",
            "nobility_config",
            "virtual_preload_start",
            "virtual_preload_optimize",
            "group_administrator_entrance",
            "live_random_titles"
    };

    /** The titles the prepare page offers at random, once loaded. */
    public static String[] liveTitles;

    /** Loads the random live titles kept from the cloud settings (a JSON list). */
    public static void loadLiveTitles() {
        String json = com.bralefen.manager.PreferenceManagerLite.getString("live_random_titles");
        try {
            liveTitles = json == null || json.isEmpty() ? null
                    : com.alibaba.fastjson.JSON.parseArray(json, String.class).toArray(new String[0]);
        } catch (RuntimeException e) {
            liveTitles = null;
        }
    }
}
