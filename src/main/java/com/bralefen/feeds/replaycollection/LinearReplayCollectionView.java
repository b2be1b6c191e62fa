/*
 * Builds a vertical list with the collection's title and then one tappable line per replay, each
 * tap passing that line's own replay to the listener.
 */
package com.bralefen.feeds.replaycollection;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.ReplayCollectionInfo;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.feeds.LinearFeedListener;

/**
 * A collection of replays (type 8): its title and a line for each replay, which a tap opens.
 */
public class LinearReplayCollectionView extends LinearLayout {
    private LinearFeedListener listener;

    public LinearReplayCollectionView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setListener(LinearFeedListener listener) {
        this.listener = listener;
    }

    public void setCollection(ReplayCollectionInfo info) {
        // Old lines are cleared first, so binding again replaces the lines instead of stacking
        // them.
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(info.title);
        addView(title);
        for (ReplayFeed replay : info.replays) {
            TextView line = new TextView(getContext());
            line.setText(replay.title);
            line.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after binding still gets taps; with
                // no listener set, taps do nothing.
                if (listener != null) {
                    listener.onFeedClick(replay, v);
                }
            });
            addView(line);
        }
    }
}
