package com.bralefen.me.bean;

/**
 * An account bound to the user (mobile, wechat...), with the id of its latest message; posted as
 * an event with type 1 (bound) or 2 (unbound) when the binds change.
 */
public class BindAccountInfo {
    public int type;
    public String name;
    public String uid;
    public long max_msg_id;
}
