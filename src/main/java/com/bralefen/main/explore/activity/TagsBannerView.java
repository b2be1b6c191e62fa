/*
 * Builds a row of text tags from a TagsBannerFeed and reports each tap, with the tag's index and
 * item, to one listener.
 */
package com.bralefen.main.explore.activity;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.TagsBannerFeed;

/**
 * A banner of tags in a feed: a tap on a tag tells the listener.
 */
public class TagsBannerView extends LinearLayout {
    public interface Listener {
        void onTagClick(int position, TagBannerItem item);
    }

    private Listener listener;

    public TagsBannerView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the row from scratch on every call, so a new feed replaces the old tags instead of
     * adding to them.
     */
    public void setTagsBannerFeed(TagsBannerFeed feed) {
        removeAllViews();
        for (int i = 0; i < feed.tags.size(); i++) {
            final int position = i;
            final TagBannerItem item = feed.tags.get(i);
            TextView tag = new TextView(getContext());
            tag.setText(item.name);
            // The listener is read at tap time, so setListener may come before or after the feed
            // is set.
            tag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(position, item);
                }
            });
            // Zero width with weight 1 gives every tag an equal share of the row: four tags each
            // take a quarter.
            addView(tag, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
