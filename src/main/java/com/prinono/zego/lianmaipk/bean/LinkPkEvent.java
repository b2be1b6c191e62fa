package com.prinono.zego.lianmaipk.bean;

/**
 * Posted on the event bus when a link PK changes; type 1: the link or PK was started or ended by
 * the user.
 */
public class LinkPkEvent {
    public final int type;

    public LinkPkEvent(int type) {
        this.type = type;
    }
}
