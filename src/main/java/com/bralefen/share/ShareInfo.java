package com.bralefen.share;

import com.alimon.lib.asocial.share.ShareManager;

/**
 * What a share carries: the content (title, desc, link, image), where it comes from (from: 4 an
 * image, 6 a web page, 13/14 a card; page, resource type) and the channel it goes to.
 */
public class ShareInfo {
    public String title;
    public String content;
    public String desc;
    public String url;
    /** The web page's own link with the share's parameters, for in-app cards. */
    public String orgurl;
    public String image;
    public String imageUrl;
    public boolean onlyImage;
    public int from;
    public String page;
    public String resourceType;
    public String author;
    public String releateId;
    public String nickName;
    public boolean isMe;
    public boolean world_ts;
    public String ts_id;
    public String wxUname;
    public String wxPath;
    public int wxType;
    public ShareManager.ShareChannel channel;

    /** The "towhere" of the share links: the channel's name, empty before one is picked. */
    public String channel2Towhere() {
        return channel == null ? "" : channel.getChannelName();
    }

    /** The "type" the share requests send. */
    public String from2Str() {
        return String.valueOf(from);
    }
}
