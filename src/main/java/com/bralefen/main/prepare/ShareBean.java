package com.bralefen.main.prepare;

/**
 * The share of a live being started on one channel (weixin, circle, qq, qzone, weibo).
 */
public class ShareBean {
    public final String channel;
    public String sn;
    public String title;
    public String content;
    public String url;

    public ShareBean(String channel) {
        this.channel = channel;
    }
}
