package com.prinono.zego.bean;

import com.bralefen.bean.AuchorBean;

/**
 * A link PK as the server describes it: its id, who started it, and in its context the two sides (pk info beans).
 */
public class LinkPkGetPkInfoBean {
    private String pkid;
    private String sponsor;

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

        /** One side of the PK: its anchor, its number (1 or 2), whether the user follows it and has it selected. */
        public static class PkinfoBean {
            public String uid;
            public int no;
            public boolean followed;
            public boolean selected;
            public AuchorBean auchorBean;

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
