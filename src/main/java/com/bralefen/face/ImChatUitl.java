package com.bralefen.face;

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
}
