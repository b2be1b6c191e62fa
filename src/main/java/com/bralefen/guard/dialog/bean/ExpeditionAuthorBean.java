package com.bralefen.guard.dialog.bean;

/**
 * An anchor a guard can go on an expedition to: its room's heat, whether it is live, and the guard
 * defending it (status 0: none, 1: invaded, 2: guarded).
 */
public class ExpeditionAuthorBean {
    public String uid;
    public String nickname;
    public String avatar;
    public String liveId;
    public long currentHeat;
    public int charmLevel;
    public int status;
    public DefendInfo defendInfo;

    /** The guard defending the anchor's room; an empty defendUid is no guard. */
    public static class DefendInfo {
        public String defendUid;
        public String avatar;
        public String levelStr;
        public boolean isMystery;
    }
}
