package com.prinono.zego.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The server's answer to a link or PK invite: the invite's id.
 */
public class InviteLinkBean extends BaseBean {
    private String inviteid;

    public String getInviteid() {
        return inviteid;
    }
}
