package com.bralefen.bean.comment;

/**
 * One effect file of a gift (png zip, webm or h264): its version, extension, address and md5.
 */
public class GiftPropertyEffect {
    public String ver;
    public String ext;
    public String url;
    public String md5;
}
