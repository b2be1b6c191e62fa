package com.bralefen.bean;

import com.bralefen.user.UserUtils;

/**
 * Author beans built from what the app knows.
 */
public class CreateAuthorBeanHelper {

    /** The signed-in user as an author bean, the sender of what the user sends. */
    public static AuchorBean createMyAuthorBean(boolean self) {
        return UserUtils.getMyAuchorBean();
    }

    public static AuchorBean create(boolean self) {
        return createMyAuthorBean(self);
    }

    public static AuchorBean createCurrentUser(boolean self) {
        return createMyAuthorBean(self);
    }
}
