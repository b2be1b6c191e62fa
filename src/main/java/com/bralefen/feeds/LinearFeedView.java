/*
 * A feed row built in code: the author and text lines, then a bar holding the comment and more
 * buttons. updateFeed stores the feed, the adapter position and a LinearFeedState and fills the
 * views, and a LinearShowConfig can hide the more button. Every tap is ignored until both a
 * listener and a feed are set. A row tap goes through onRowClick, which subclasses can override,
 * and getState gives LinearFeedStateManager the state to keep when the row is recycled.
 */
package com.bralefen.feeds;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.utils.DisplayUtils;

/**
 * A row of a linear feed: the author, the feed's text and its comment and more buttons. A tap on
 * the row opens the feed.
 */
public class LinearFeedView extends LinearLayout implements FocusFeedUpdateInterface {
    protected final TextView authorView;
    protected final TextView contentView;
    protected final TextView commentView;
    protected final TextView moreView;
    protected LinearFeedListener listener;
    protected BaseFocusFeed feed;
    protected int position;
    /**
     * Starts as a fresh state so getState never returns null, even before the first updateFeed.
     */
    private LinearFeedState state = new LinearFeedState();

    public LinearFeedView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DisplayUtils.dip2px(12f);
        setPadding(padding, padding, padding, padding);
        authorView = addText(context);
        contentView = addText(context);
        LinearLayout bar = new LinearLayout(context);
        addView(bar);
        commentView = new TextView(context);
        commentView.setText("评论");
        moreView = new TextView(context);
        moreView.setText("更多");
        moreView.setPadding(padding, 0, 0, 0);
        bar.addView(commentView);
        bar.addView(moreView);
        setOnClickListener(v -> {
            if (listener != null && feed != null) {
                onRowClick(v);
            }
        });
        commentView.setOnClickListener(v -> {
            if (listener != null && feed != null) {
                // Reports the position from the last updateFeed, which can be stale if the list
                // has changed since the row was bound.
                listener.onCommentClick(feed, v, position);
            }
        });
        moreView.setOnClickListener(v -> {
            if (listener != null && feed != null) {
                listener.onMoreClick(feed, v);
            }
        });
    }

    private TextView addText(Context context) {
        TextView view = new TextView(context);
        addView(view);
        return view;
    }

    /** A tap on the row: opens the feed. */
    protected void onRowClick(View view) {
        listener.onFeedClick(feed, view);
    }

    public void setListener(LinearFeedListener listener) {
        this.listener = listener;
    }

    @Override
    public void updateFeed(BaseFocusFeed feed, LinearFeedState state, LinearShowConfig config, int position) {
        this.feed = feed;
        this.position = position;
        // A null state is replaced with a new one, which no manager holds until saveState stores
        // it.
        this.state = state != null ? state : new LinearFeedState();
        // A feed without an author shows an empty author line.
        authorView.setText(feed.author != null ? feed.author.getVerifiedName() : "");
        contentView.setText(getContentText(feed));
        // With no config the more button shows, which is the same as the default of
        // LinearShowConfig.
        moreView.setVisibility(config == null || config.showMore ? VISIBLE : GONE);
    }

    /** The text the row shows for the feed. */
    protected CharSequence getContentText(BaseFocusFeed feed) {
        return feed.title;
    }

    @Override
    public BaseFocusFeed getFeed() {
        return feed;
    }

    public LinearFeedState getState() {
        return state;
    }
}
