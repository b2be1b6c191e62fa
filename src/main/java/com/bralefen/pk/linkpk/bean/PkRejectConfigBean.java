package com.bralefen.pk.linkpk.bean;

/**
 * The anchor's PK options: reject_linkpk is "Y" when link-PK invitations are refused.
 */
public class PkRejectConfigBean {
    private String reject_linkpk;

    public String getReject_linkpk() {
        return reject_linkpk;
    }
}
