package com.bralefen.cloudcontrol;

/**
 * Which cloud settings are fetched when.
 */
public class ControlManageHelper {
    /** Fetched by the splash on every start. */
    public static final String[] STARTUP_KEYS = {
            "bralefen_voice_audit_config_client",
            "webview_sonic_switch",
            "chat_pull_message_switch"
    };
}
