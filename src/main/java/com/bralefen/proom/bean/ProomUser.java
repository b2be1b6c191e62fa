package com.bralefen.proom.bean;

import com.bralefen.bean.AuchorBean;

/**
 * A user on a mic of a personal room.
 */
public class ProomUser {
    private AuchorBean user;

    public ProomUser(AuchorBean user) {
        this.user = user;
    }

    public AuchorBean getUser() {
        return user;
    }

    /** The signed-in user sits on this mic. */
    public boolean isMe() {
        return user != null && android.text.TextUtils.equals(user.uid, com.bralefen.user.UserUtilsLite.getUserId());
    }
}
