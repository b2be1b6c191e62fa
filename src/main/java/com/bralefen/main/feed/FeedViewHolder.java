package com.bralefen.main.feed;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of every feed list.
 */
public class FeedViewHolder extends RecyclerView.ViewHolder {
    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
