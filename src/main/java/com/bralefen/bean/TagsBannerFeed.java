package com.bralefen.bean;

import com.bralefen.bean.feed.BaseFeed;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of tags in a feed (type 19).
 */
public class TagsBannerFeed extends BaseFeed {
    public List<TagBannerItem> tags = new ArrayList<>();

    public TagsBannerFeed() {
        type = 19;
    }

    /** A banner shows only with at least min tags. */
    public boolean isValidTagsBannerFeed(int min) {
        return tags != null && tags.size() >= min;
    }
}
