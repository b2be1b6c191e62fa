package com.bralefen.share;

/**
 * What a share carries.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String url;
    public String image;
    public String from;
}
