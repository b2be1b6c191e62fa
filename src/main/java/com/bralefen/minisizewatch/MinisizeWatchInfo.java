package com.bralefen.minisizewatch;

/**
 * Event of the floating mini player, posted on the event bus. The type tells what happened:
 * 0 close it, 1 show it for the room left (with avatar, name and title), 2 buffering ended,
 * 3 buffering started, 4 the live ended, 5 and 6 back to the room. A shown one keeps the room's live.
 */
public class MinisizeWatchInfo {
    private int type;
    private String avatar;
    private String name;
    private String title;
    private com.bralefen.bean.feed.LiveFeed feed;

    public MinisizeWatchInfo() {
    }

    public MinisizeWatchInfo(String avatar, String name, String title, int type) {
        this.avatar = avatar;
        this.name = name;
        this.title = title;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public com.bralefen.bean.feed.LiveFeed getFeed() {
        return feed;
    }

    public void setFeed(com.bralefen.bean.feed.LiveFeed feed) {
        this.feed = feed;
    }
}
