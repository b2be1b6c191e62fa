package com.bralefen.bean.feed;

import com.bralefen.bean.AuchorBean;

import java.io.Serializable;

/**
 * One entry of a feed list as the server sends it; type tells its kind (1 live, 2 replay,
 * 3 image, 4 video, 5 forward, ...).
 */
public class BaseFeed implements Serializable {
    public String relateid;
    public int type;
    public AuchorBean author;
    public String title;
    public String image;
    public String location;
    public long publishtime;
    public long watches;
    /** The list the feed was shown in, sent on when it is opened (a room joins its chat with it). */
    public String fromWhere;

    /** The feed the entry stands for; a forward gives its origin. */
    public BaseFeed getRealFeed() {
        return this;
    }

    /** A feed of the kind its type names, parsed from the server's JSON. */
    public static BaseFeed fromJSON(org.json.JSONObject json) {
        return com.bralefen.main.focus.ExploreFocusDataLoader.parseFeed(json);
    }

    /** What tells the entry apart in a list. */
    public String getListId() {
        return relateid;
    }

    public String getAuthorId() {
        return author == null ? "" : author.uid;
    }
}
