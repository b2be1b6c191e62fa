package com.prinono.zego.lianmaipk.bean;

import java.util.List;

/**
 * One page of the PK award list; offset is where the next page starts, -1 after the last one.
 */
public class PKAwardBean {
    public int offset;
    public List<PKAwardItem> award_list;
}
