package com.prinono.zego.bean.audience;

/**
 * The room's online audience list as the server sends it; ClubInfo is the club a listed user belongs to.
 */
public class AudienceList {

    public static class ClubInfo {
        public String clubId;
        public String name;
        public String uid;
        /** The anchor whose fans group the club is. */
        public String anchor_uid;
    }
}
