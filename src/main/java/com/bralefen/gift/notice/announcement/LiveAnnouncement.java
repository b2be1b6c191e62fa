package com.bralefen.gift.notice.announcement;

/** The announcement an anchor pins in a room; version tells a newer one. */
public class LiveAnnouncement {
    public String liveid;
    public String authorid;
    public int type;
    public String notice;
    public int version;
}
