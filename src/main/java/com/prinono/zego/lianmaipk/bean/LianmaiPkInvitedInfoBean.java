package com.prinono.zego.lianmaipk.bean;

/**
 * Who invites to a PK and on what terms, as the invite dialog shows it.
 */
public class LianmaiPkInvitedInfoBean {
    public String uid;
    public String avatar;
    public String username;
    public int charmlevel;
    public String time_limit;
    public String topic;
    public String punish;
    public String award_percent;
    public int pk_type;
    public int pk_method;
}
