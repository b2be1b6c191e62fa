package com.bralefen.fansgroup.beanv2;

import com.bralefen.bean.AuchorBean;

import java.util.List;

/**
 * An anchor's fans group as its page shows it: the group, its level and members, the price to
 * join, and the viewer's membership (my, null when not a member) and group-chat status (3: in it).
 */
public class ClubCardData {
    public FansClubInfo club;
    public AuchorBean anchor;
    public int level = 1;
    public int member_count;
    public long score;
    public String group_id;
    public int price;
    public MemberInfo my;
    public int group_chat_status;
    /** The three members with the most intimacy, asked for beside the card. */
    public transient List<MemberInfo> top3;

    public int getLevel() {
        return level;
    }
}
