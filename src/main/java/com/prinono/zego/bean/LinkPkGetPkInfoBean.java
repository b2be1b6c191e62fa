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
    private ContextBean.PkInfoOutBean pkinfo;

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
        private String topic;
        private int fastStart;
        public String punish;
        public int award_percent;

        public List<PkinfoBean> getPkinfo() {
            return pkinfo;
        }

        public void setPkinfo(List<PkinfoBean> pkinfo) {
            this.pkinfo = pkinfo;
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
        }

        /** The PK's own "pkinfo" object, kept as the server sent it. */
        public static class PkInfoOutBean {
            public JSONObject json;

            public void parse(JSONObject json) {
                this.json = json;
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
            public String linkid;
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
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setLiveid(String liveid) {
                this.liveid = liveid;
            }

            public void setLinkid(String linkid) {
                this.linkid = linkid;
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
