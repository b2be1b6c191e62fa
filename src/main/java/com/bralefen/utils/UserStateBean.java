package com.bralefen.utils;

/**
 * Posted on the user bus when the server reports a change of the user's state (type 34: errno
 * 1105 with its data, type 39: errno 1104 while signed in).
 */
public class UserStateBean {
    public final int type;
    public int errno;
    public String errmsg;
    public String data;

    public UserStateBean(int type) {
        this.type = type;
    }
}
