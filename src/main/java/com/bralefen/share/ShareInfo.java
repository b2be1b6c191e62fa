package com.bralefen.share;

import com.alimon.lib.asocial.share.ShareManager;

/**
 * What a share carries.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String url;
    public String image;
    public int from;
    public String author;
    public String releateId;
    public ShareManager.ShareChannel channel;
    public String desc;
    public String imageUrl;
    public boolean isMe;
    public String nickName;
    public String page;
    public String resourceType;
    /** The web page's own link with the share's parameters, for in-app cards. */
    public String orgurl;
    public boolean onlyImage;
    public boolean world_ts;
    public String ts_id;
    public String wxUname;
    public String wxPath;
    public int wxType;

    /** Where the share went, as share urls name it (the channel's name; "" when none). */
    public String channel2Towhere() {
        return channel == null ? "" : channel.getChannelName();
    }

    /** The "type" the share requests send. */
    public String from2Str() {
        return String.valueOf(from);
    }
}
