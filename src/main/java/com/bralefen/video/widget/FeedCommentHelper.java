package com.bralefen.video.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.BaseFocusFeed;

/**
 * A screen that opens a feed's comments over its list, keeping the list where it is.
 */
public interface FeedCommentHelper {
    void openComment(BaseFocusFeed feed, int position, RecyclerView recyclerView, GridLayoutManager layoutManager, String page);

    default void showComment(BaseFocusFeed feed, int position, RecyclerView recyclerView, GridLayoutManager layoutManager, String page) {
        openComment(feed, position, recyclerView, layoutManager, page);
    }
}
