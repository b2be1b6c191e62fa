package com.prinono.zego.bean;

/**
 * The room's web game panel: the page it opens, and whether guests may play.
 */
public class H5WanBean {
    private String default_url;
    private boolean support_guest;

    public String getDefault_url() {
        return default_url;
    }

    public void setDefault_url(String default_url) {
        this.default_url = default_url;
    }

    public boolean isSupport_guest() {
        return support_guest;
    }
}
