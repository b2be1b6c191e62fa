package com.bralefen.proom.bean;

import com.bralefen.bean.AuchorBean;
import com.bralefen.proom.virtualview.bean.ProomDyStreamBean;

/**
 * A user on a mic of a personal room.
 */
public class ProomUser {
    private AuchorBean user;
    /** The stream the user pushes on this mic (sync p_user). */
    private ProomDyStreamBean stream;
    /** The room turned this mic off. */
    private boolean mic_off;

    public ProomUser(AuchorBean user) {
        this.user = user;
    }

    public AuchorBean getUser() {
        return user;
    }

    public ProomDyStreamBean getStream() {
        return stream;
    }

    public boolean isMicOff() {
        return mic_off;
    }

    /** The signed-in user sits on this mic. */
    public boolean isMe() {
        return user != null && android.text.TextUtils.equals(user.uid, com.bralefen.user.UserUtilsLite.getUserId());
    }
}
