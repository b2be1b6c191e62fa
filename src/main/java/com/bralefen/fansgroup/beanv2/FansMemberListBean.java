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
}
