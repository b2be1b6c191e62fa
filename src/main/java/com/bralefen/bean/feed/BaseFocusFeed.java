package com.bralefen.bean.feed;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;

import org.json.JSONObject;

/**
 * A feed of the follow list.
 */
public class BaseFocusFeed extends BaseFeed {
    /** The statistics dot the server gives the feed, reported when it shows. */
    public String tjdot;
    /** A feed made on this device and shown before the server lists it. */
    public boolean local;
    /** The live's popularity now and at its highest. */
    public long current_heat;
    public long highest_heat;

    @Override
    public BaseFocusFeed getRealFeed() {
        return this;
    }

    /** Whether the user of uid published the feed. */
    public boolean isHis(String uid) {
        return !TextUtils.isEmpty(uid) && TextUtils.equals(uid, getAuthorId());
    }

    /** A forward of a feed with several images. */
    public boolean isForwardMultiImage() {
        return false;
    }

    /** Reads the feed of a reply's "data" as its type tells: a live (1), else a plain feed. */
    public static class FocusFeedParser implements IParser<BaseFocusFeed> {
        @Override
        public BaseFocusFeed parse(JSONObject json) {
            JSONObject data = json == null ? null : json.optJSONObject("data");
            if (data == null) {
                return null;
            }
            if (data.optInt("type") == 1) {
                return JSONUtils.fromJson(LiveFeed.class, data.toString());
            }
            return JSONUtils.fromJson(BaseFocusFeed.class, data.toString());
        }
    }
}
