package com.bralefen.bean;

import com.bralefen.bean.feed.BaseFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The users the follow feed recommends (type 15). Alone in a page, it stands for an empty feed.
 */
public class RecommendFollowFeed extends BaseFeed {
    public static final int TYPE = 15;

    private List<RecommendUser> recommends = new ArrayList<>();

    public RecommendFollowFeed() {
        type = TYPE;
    }

    public List<RecommendUser> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<RecommendUser> recommends) {
        this.recommends = recommends;
    }
}
