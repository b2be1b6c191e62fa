/*
 * One shared instance keeps an anchor id and a live id, and every method locks that instance, so
 * put replaces both ids in one step and clear resets both to empty.
 */
package com.prinono.zego;

/**
 * The anchor and live of the room being watched, for pages opened from it.
 */
public class WatchAuthorInfoCache {
    private static final WatchAuthorInfoCache INSTANCE = new WatchAuthorInfoCache();

    private String authorId = "";
    private String liveId = "";

    public static WatchAuthorInfoCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String authorId, String liveId) {
        // A null becomes the empty string, so neither getter ever returns null.
        this.authorId = authorId == null ? "" : authorId;
        this.liveId = liveId == null ? "" : liveId;
    }

    public synchronized void clear() {
        put("", "");
    }

    public synchronized String getAuthorId() {
        return authorId;
    }

    public synchronized String getLiveId() {
        return liveId;
    }
}
