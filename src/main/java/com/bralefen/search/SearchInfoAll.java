/*
 * Holds one search reply as Gson builds it. With a default Gson, the field names must match the
 * reply's JSON keys, such as publicroom, user and morereplay, or those values stay unset.
 */
package com.bralefen.search;

import com.bralefen.bean.AnchorProomBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.BaseFocusFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of search results by kind, each with whether more follow.
 */
public class SearchInfoAll {
    public static class PublicRooms {
        public List<AnchorProomBean> publicrooms = new ArrayList<>();
        public boolean more;
    }

    public static class Users {
        public List<AuchorBean> users = new ArrayList<>();
        public boolean more;
    }

    public PublicRooms publicroom;
    public Users user;
    /**
     * SearchActivity.parse refills lives and replays with LiveFeed and ReplayFeed items.
     */
    public List<BaseFocusFeed> lives = new ArrayList<>();
    public boolean moreLive;
    public List<BaseFocusFeed> replays = new ArrayList<>();
    public boolean morereplay;
    public List<String> topics = new ArrayList<>();
    public boolean moreTopic;
}
