package com.bralefen.gift.notice.announcement;

/** The announcement an anchor pins in a room; version tells a newer one. */
public class LiveAnnouncement {
    public static final int TYPE_UPDATE = 1;
    public static final int TYPE_DELETE = 2;
    /** The announcement was taken down by the platform. */
    public static final int TYPE_FORBIDDEN = 3;

    public String liveid;
    public String authorid;
    public int type;
    public String notice;
    public int version;

    public boolean isForbidden() {
        return type == TYPE_FORBIDDEN;
    }
}
