package com.bralefen.share.bean;

/**
 * An entry of the share panel: its name, its channel code and what it does.
 */
public class ShareViewType {
    public static final int WECHAT = 0;
    public static final int MOMENT = 1;
    public static final int WEIBO = 2;
    public static final int QQ = 3;
    public static final int QZONE = 4;
    public static final int DYNAMIC = 5;
    public static final int COPY_LINK = 7;
    public static final int SCREENSHOT = 13;
    public static final int CONTACTS = 14;
    public static final int CIPHER = 15;

    public final String name;
    public final int id;
    public final int type;

    public ShareViewType(String name, int id, int type) {
        this.name = name;
        this.id = id;
        this.type = type;
    }
}
