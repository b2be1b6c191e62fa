package com.bralefen.detail.gift;

import android.text.TextUtils;

/**
 * What a failed gift sending tells the user, and the income days (yyyyMMdd as a number) gifts are counted under.
 */
public class GiftConstant {
    /** The day an income goes under when its date can't be read: before any real day. */
    public static final long DEFAULT_DAY = 0L;
    public static final long DEFAULT_DATE = DEFAULT_DAY;
    public static final long DEFAULT_TIME = DEFAULT_DAY;
    public static final long DEFAULT_DATE_VALUE = DEFAULT_DAY;
    /** The latest day the anchor's gift income was shown for. */
    public static long giftDay = DEFAULT_DAY;

    /** The server's message, or a general one when it gave none. */
    public static String getErrorMessage(int errno, String message) {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        return "礼物赠送失败(" + errno + ")";
    }
}
