package com.bralefen.knightgroup.bean;

/** A knight club: its id, name and the icon of its level's privilege. */
public class KnightGroupClubInfoBean {
    public Integer clubId;
    public String clubName;
    public String levelIconPrivilege;
    public int level;
}
