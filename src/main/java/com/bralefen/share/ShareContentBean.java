package com.bralefen.share;

/**
 * A share command the server made for a live or replay.
 */
public class ShareContentBean {
    public int errno;
    public String content;

    @Override
    public String toString() {
        return "ShareContentBean{content=" + content + "}";
    }
}
