package com.bralefen.live.effect;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;

import java.util.HashMap;
import java.util.Map;

/**
 * The beauty settings the broadcast starts with, kept in the preferences: which beauty runs (0 the
 * built-in one, 1 the effect SDK) and the chosen filter; the SDK's beauty values by name are kept
 * for the running app.
 */
public class EffectConstant {
    static final String KEY_BEAUTY_TYPE = "effect_beauty_type";
    static final String KEY_FILTER = "effect_default_filter";
    static final String KEY_FILTER_LEVEL = "effect_default_filter_level";
    static final String KEY_FILTER_AUX_LEVEL = "effect_default_filter_aux_level";

    private static final Map<String, Float> beautyParams = new HashMap<>();

    public static int getBeautyType() {
        return PreferenceManagerLite.getInt(KEY_BEAUTY_TYPE, 0);
    }

    public static void setBeautyType(int type) {
        PreferenceManagerLite.putString(KEY_BEAUTY_TYPE, String.valueOf(type));
    }

    public static synchronized Map<String, Float> getBeautyParams() {
        return new HashMap<>(beautyParams);
    }

    public static synchronized void setBeautyParams(Map<String, Float> params) {
        beautyParams.clear();
        beautyParams.putAll(params);
    }

    /** The chosen filter, or null when none was chosen. */
    public static DefaultEffectFilter getDefaultFilter() {
        String filter = PreferenceManagerLite.getString(KEY_FILTER);
        if (TextUtils.isEmpty(filter)) {
            return null;
        }
        return new DefaultEffectFilter(filter, PreferenceManagerLite.getFloat(KEY_FILTER_LEVEL, 0f),
                PreferenceManagerLite.getInt(KEY_FILTER_AUX_LEVEL, 0));
    }
}
