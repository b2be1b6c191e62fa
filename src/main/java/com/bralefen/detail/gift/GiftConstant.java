package com.bralefen.detail.gift;

import android.text.TextUtils;

/**
 * What a failed gift sending tells the user.
 */
public class GiftConstant {

    /** The server's message, or a general one when it gave none. */
    public static String getErrorMessage(int errno, String message) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return "礼物赠送失败(" + errno + ")";
    }
}
