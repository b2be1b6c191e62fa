package com.bralefen.feeds;

import android.util.SparseArray;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The rows' states of a linear feed by adapter position, kept when a row is recycled and handed
 * back when the position is bound again.
 */
public class LinearFeedStateManager {
    private final SparseArray<LinearFeedState> states = new SparseArray<>();

    /** The state of a position, made on first use. */
    public LinearFeedState getState(int position) {
        LinearFeedState state = states.get(position);
        if (state == null) {
            state = new LinearFeedState();
            states.put(position, state);
        }
        return state;
    }

    /** Keeps the state a recycled row shows. */
    public void saveState(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position >= 0 && holder.itemView instanceof LinearFeedView) {
            states.put(position, ((LinearFeedView) holder.itemView).getState());
        }
    }

    /** A new first page: no state is kept. */
    public void clear() {
        states.clear();
    }
}
