/*
 * Shows one publishing feed as a row: a state text that fills the width and a delete button.
 * setFeed stores the feed and picks the text from its state. The button reports the stored feed's
 * pubId to the listener set with setDeleteListener.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.bean.feed.PublishFeed;

/**
 * A feed the user is publishing: its progress, or that it failed, with a delete button.
 */
public class LinearPublishView extends LinearLayout {
    /** The delete button of a publishing feed was tapped. */
    public interface DeletePublishListener {
        void onDelete(String pubId);
    }

    private final TextView stateView;
    private final TextView deleteView;
    private DeletePublishListener deleteListener;
    private PublishFeed feed;

    public LinearPublishView(Context context) {
        super(context);
        stateView = new TextView(context);
        deleteView = new TextView(context);
        deleteView.setText("删除");
        // Width 0 with weight 1 lets the state text take all the space the delete button leaves.
        addView(stateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(deleteView);
        deleteView.setOnClickListener(v -> {
            // Taps before setFeed, or with no listener set, do nothing.
            if (deleteListener != null && feed != null) {
                deleteListener.onDelete(feed.pubId);
            }
        });
    }

    public void setDeleteListener(DeletePublishListener listener) {
        this.deleteListener = listener;
    }

    public void setFeed(PublishFeed feed) {
        this.feed = feed;
        // State 3 shows the failure text, state 2 the deleted text, and any other state the
        // progress, so progress 40 gives "发布中 40%".
        if (feed.state == 3) {
            stateView.setText("发布失败");
        } else if (feed.state == 2) {
            stateView.setText("已删除");
        } else {
            stateView.setText("发布中 " + feed.progress + "%");
        }
    }
}
