package com.bralefen.fansgroup.beanv2;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the fans groups the user joined; offset is where the next page starts.
 */
public class MyJoinedClubListData {
    public List<JoinedClub> list = new ArrayList<>();
    public int offset;
    public boolean more;
    /** Whether any of the user's groups has expired (then "delete all expired" shows). */
    public boolean is_have_expired;

    /** One joined group: the anchor's, with the user's level in it and its group chat. */
    public static class JoinedClub {
        public String anchor_uid;
        public String club_name;
        public String nickname;
        public String avatar;
        public int level;
        /** Seconds; past it the membership has expired. */
        public long expire_time;
        public boolean is_expired;
        public GroupChat group_chat;
    }

    /** The group's chat; status 3 means the user applied or is in. */
    public static class GroupChat {
        public long group_id;
        public int status;
    }
}
