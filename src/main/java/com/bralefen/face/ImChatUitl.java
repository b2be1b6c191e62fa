package com.bralefen.face;

import com.bralefen.manager.PreferenceManagerLite;
import android.content.Context;

import com.bralefen.utils.DisplayUtils;

/**
 * Sizes of the chat and comment inputs.
 */
public class ImChatUitl {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return DisplayUtils.dip2px(dp);
    }

    static final String KEY_IM_ENABLED = "im_chat_enabled";

    /** Private chat is on unless the app's settings turned it off. */
    public static boolean isEnabled(Context context) {
        return context != null && PreferenceManagerLite.getBoolean(KEY_IM_ENABLED, true);
    }
}
