package com.bralefen.bean.wallet;

/**
 * A platform-wide red packet sent in a room: it opens at open_time and is gone at end_time (server
 * seconds); status 1 means it can still be taken.
 */
public class WorldRedPacketItemBean {
    public String ts_id;
    public String guid;
    public String feedid;
    public long amount;
    public int status;
    public long open_time;
    public long end_time;

    /** Seconds until it opens; 0 or less when it is open. */
    public long getOpenTimeOffset() {
        return open_time - System.currentTimeMillis() / 1000;
    }

    public boolean isExpire() {
        return end_time > 0 && System.currentTimeMillis() / 1000 >= end_time;
    }
}
