package com.bralefen.fansgroup.beanv2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an anchor's fans-group members, by intimacy; offset is where the next page starts.
 */
public class FansMemberListBean {
    public List<MemberInfo> list = new ArrayList<>();
    public int offset;
    public boolean more;
    public int total;
    /** The viewer: vip_user when they may manage the members. */
    public My my;
    /** The member who holds the colonel seat. */
    public MemberInfo colonel;
    public FansClubInfo club;

    public static class My {
        public boolean vip_user;
    }
}
