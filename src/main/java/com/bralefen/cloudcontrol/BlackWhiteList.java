package com.bralefen.cloudcontrol;

import android.os.Build;
import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * Device lists from the cloud settings: a feature is switched for this device when its model is
 * in the comma separated list kept under the feature's key.
 */
public class BlackWhiteList {
    static final String KEY_PREVIEW_TEXTURE_RESET_BLACK = "preview_texture_reset_black_list";
    static final String KEY_ES_TAIL_TRIM_WHITE = "es_tail_trim_white_list";

    static boolean listed(String key) {
        String list = PreferenceManagerLite.getString(key);
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        for (String model : list.split(",")) {
            if (model.trim().equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /** Devices that hang when the camera's preview texture is cleared before stopping it. */
    public static boolean isPreviewTextureResetDisabled() {
        return listed(KEY_PREVIEW_TEXTURE_RESET_BLACK);
    }

    /** Devices whose encoder pads frames with zero bytes that must be cut off. */
    public static boolean isEsTailTrimEnabled() {
        return listed(KEY_ES_TAIL_TRIM_WHITE);
    }
}
