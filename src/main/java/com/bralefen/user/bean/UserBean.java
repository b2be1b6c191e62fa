package com.bralefen.user.bean;

/**
 * A user event on the app's bus; type tells what happened (13: the user info was refreshed) and
 * errno how it ended (0 is success).
 */
public class UserBean {
    public static final int TYPE_USER_INFO = 13;
    /** The signed-in user followed mUserId (errno 0) or tried to. */
    public static final int TYPE_FOLLOW = 20;
    /** The signed-in user unfollowed mUserId. */
    public static final int TYPE_UNFOLLOW = 21;

    /** Whether the next request must sign the user in again. */
    public static boolean needAuth = false;

    public int type;
    public int errno;
    public String errmsg;
    /** The user a follow event is about. */
    public String mUserId;
    /** The name of the user a ban event is about. */
    public String mUserName;
    public com.bralefen.bean.AuchorMeBean anchorBean;

    public UserBean(int type) {
        this.type = type;
    }
}
