package com.prinono.zego.bean;

import com.bralefen.bean.AuchorBean;

import org.json.JSONObject;

import java.util.List;

/**
 * A link PK as the server describes it: its id, who started it, and in its context the two sides (pk info beans).
 */
public class LinkPkGetPkInfoBean {
    private String pkid;
    private String sponsor;
    private String liveid;
    private String time_limit;
    private String is_official;
    private String begin_time;
    private String end_time;
    private int status;
    private int new_status;
    private int winner;
    public long punish_end_time;
    public long award_amount_diff;
    private ContextBean context;
    public ContextBean.PkInfoOutBean pkinfo;
    /** Who sent the invite this PK answers. */
    private AuchorBean inviter;
    private int one_by_one_version;
    private boolean punishEnd;
    /** The server's time (seconds) the bean was read at; sync writes both. */
    public long time;
    public long mTime;
    /** The PK dialog's page the server asks to show, if any. */
    public String dialog;
    /** The chat type the info came with (106: a PK result). */
    public int mType;

    public void setLiveid(String liveid) {
        this.liveid = liveid;
    }

    public void setTime_limit(String time_limit) {
        this.time_limit = time_limit;
    }

    public void setIs_official(String is_official) {
        this.is_official = is_official;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setNew_status(int new_status) {
        this.new_status = new_status;
    }

    public void setWinner(int winner) {
        this.winner = winner;
    }

    public String getLiveid() {
        return liveid;
    }

    public long getTime() {
        return time;
    }

    /** 1 running, 3 ended, 4 result (with or without a punishment). */
    public int getStatus() {
        return status;
    }

    public int getNew_status() {
        return new_status;
    }

    /** The number (no) of the side that won; 0 for a draw. */
    public int getWinner() {
        return winner;
    }

    public int getTime_limit() {
        return parseInt(time_limit);
    }

    public long getBegin_time() {
        return parseInt(begin_time);
    }

    public int getPkMethod() {
        return context == null ? 0 : context.pk_method;
    }

    public boolean isFastStart() {
        return context != null && context.fastStart == 1;
    }

    public String getTopic() {
        return context == null ? null : context.getTopic();
    }

    public List<ContextBean.PkinfoBean> getPkInfoList() {
        return context == null ? null : context.getPkinfo();
    }

    /** The PK side of the given player, or null. */
    public ContextBean.PkinfoBean getSupportPkinfoBean(String uid) {
        List<ContextBean.PkinfoBean> list = getPkInfoList();
        if (list != null && uid != null) {
            for (ContextBean.PkinfoBean info : list) {
                if (info != null && uid.equals(info.getUid())) {
                    return info;
                }
            }
        }
        return null;
    }

    /** Whether the result carries a punishment for the losing side. */
    public boolean isPunishment() {
        return punish_end_time > 0;
    }

    public boolean isPunishEnd() {
        return punishEnd;
    }

    public void setPunishEnd(boolean punishEnd) {
        this.punishEnd = punishEnd;
    }

    public AuchorBean getInviterInfo() {
        return inviter;
    }

    public int getOneByOneVersion() {
        return one_by_one_version;
    }

    /** The topic and punishment of a separate topic value take the place of this PK's own. */
    public void replaceTopicAndPunish(ContextBean.PkInfoOutBean topic) {
        if (topic == null || topic.context == null || context == null) {
            return;
        }
        context.topic = topic.context.topic;
        context.punish = topic.context.punish;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public ContextBean getContext() {
        return context;
    }

    public void setContext(ContextBean context) {
        this.context = context;
    }

    public void setPkinfo(ContextBean.PkInfoOutBean pkinfo) {
        this.pkinfo = pkinfo;
    }

    public String getPkid() {
        return pkid;
    }

    public void setPkid(String pkid) {
        this.pkid = pkid;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public static class ContextBean {
        /** 1: the PK is timed by gift_info. */
        public int pk_method;
        public GiftInfo gift_info;
        private List<PkinfoBean> pkinfo;
        String topic;
        int fastStart;
        public String punish;
        public int award_percent;

        public List<PkinfoBean> getPkinfo() {
            return pkinfo;
        }

        public void setPkinfo(List<PkinfoBean> pkinfo) {
            this.pkinfo = pkinfo;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public void setFastStart(int fastStart) {
            this.fastStart = fastStart;
        }

        /** The gift round of a PK: when it starts and ends (seconds). */
        public static class GiftInfo {
            public long start_time;
            public long end_time;
            /** 1 before the round, 2 running, 3 over. */
            public int game_status;
            /** The side whose turn the round is. */
            public String current_uid;
            public String winner;
            public String loser;
            /** 1 when the round's loser takes a punishment. */
            public int punish;

            public boolean isPunish() {
                return punish == 1;
            }
        }

        /** The PK's own "pkinfo" object: its time limit and the topic and punishment it set. */
        public static class PkInfoOutBean {
            public String time_limit;
            public ContextBean context;

            public void parse(JSONObject json) {
                time_limit = json.optString("time_limit");
                JSONObject ctx = json.optJSONObject("context");
                if (ctx != null) {
                    context = new ContextBean();
                    context.topic = ctx.optString("topic");
                    context.punish = ctx.optString("punish");
                    context.award_percent = ctx.optInt("award_percent");
                }
            }
        }

        /** One side of the PK: its anchor, its number (1 or 2), whether the user follows it and has it selected. */
        public static class PkinfoBean {
            public String uid;
            public int no;
            public boolean followed;
            public boolean selected;
            public AuchorBean auchorBean;
            public String liveid;
            public long linkid;
            public int score;
            public List<SupportersBean> supporters;

            /** A top supporter of the side; is_mvp marks the best. */
            public static class SupportersBean {
                public String uid;
                public String avatar;
                public boolean is_mvp;

                public void setUid(String uid) {
                    this.uid = uid;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public String getAvatar() {
                    return avatar;
                }
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setLiveid(String liveid) {
                this.liveid = liveid;
            }

            public void setLinkid(String linkid) {
                try {
                    this.linkid = linkid == null ? 0 : Long.parseLong(linkid);
                } catch (NumberFormatException e) {
                    this.linkid = 0;
                }
            }

            public void setNo(int no) {
                this.no = no;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public void setSupporters(List<SupportersBean> supporters) {
                this.supporters = supporters;
            }

            public String getUid() {
                return uid;
            }

            public String getLiveid() {
                return liveid;
            }

            public long getLinkid() {
                return linkid;
            }

            public int getScore() {
                return score;
            }

            public List<SupportersBean> getSupporters() {
                return supporters;
            }

            public int getNo() {
                return no;
            }

            public AuchorBean getAuchorBean() {
                return auchorBean;
            }

            public boolean isSupportPlayer(String uid) {
                return uid != null && uid.equals(this.uid);
            }

            public void setAuchorBean(AuchorBean auchorBean) {
                this.auchorBean = auchorBean;
            }
        }
    }
}
