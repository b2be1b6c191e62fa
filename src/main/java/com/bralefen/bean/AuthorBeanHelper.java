package com.bralefen.bean;

import android.text.TextUtils;

/**
 * What a user's bean says of their rights.
 */
public class AuthorBeanHelper {
    /** A user of a noble rank. */
    public static boolean isNoble(AuchorBean bean) {
        return bean != null && bean.noble != null && !TextUtils.isEmpty(bean.noble.id);
    }

    /** Voucher gifts are a noble's right. */
    public static boolean canSendVoucherGift(AuchorBean bean) {
        return isNoble(bean);
    }
}
