package com.bralefen.bean;

import android.text.TextUtils;

/** What a user bean says about its user. */
public class AuthorBeanHelper {

    /** A noble holds a noble rank. */
    public static boolean isNoble(AuchorBean user) {
        return user != null && user.noble != null && !TextUtils.isEmpty(user.noble.id) && !"0".equals(user.noble.id);
    }
}
