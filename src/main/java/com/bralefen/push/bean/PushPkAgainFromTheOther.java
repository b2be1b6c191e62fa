package com.bralefen.push.bean;

/**
 * Push: the anchor of the other side asks for another round of the PK, or refused one; linkid is
 * the link the PK runs over.
 */
public class PushPkAgainFromTheOther extends BasePushMessage {
    private String linkid;
    private String liveid;

    public String getLinkid() {
        return linkid;
    }

    public String getLiveid() {
        return liveid;
    }
}
