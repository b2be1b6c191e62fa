package com.bralefen.main.feed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of every feed list.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    private long showTime;

    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The row came into view now. */
    public void markShown() {
        showTime = System.currentTimeMillis();
    }

    /** When the row last came into view. */
    public long getShowTime() {
        return showTime;
    }
}
