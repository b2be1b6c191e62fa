package com.bralefen.fansgroup.beanv2;

import com.bralefen.bean.AuchorBean;

/**
 * A member of a fans group: the user, their level and intimacy in it, and when it expires.
 */
public class MemberInfo {
    public String uid;
    public AuchorBean user_info;
    public int level;
    public long score;
    /** Seconds; past it the membership has expired. */
    public long expire_time;
}
