package com.bralefen.main.focus.publish;

import android.widget.RelativeLayout;

import com.bralefen.bean.feed.PublishFeed;
import com.bralefen.main.focus.ExploreFocusAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The feeds the user is publishing from this device, shown on top of the follow feed: reload puts
 * them into the bound adapter again (a new page of the feed drops them). Nothing in this version
 * publishes from the device, so the list stays empty.
 */
public class FocusPublishManager {
    private static final List<PublishFeed> PUBLISHING = new ArrayList<>();

    private ExploreFocusAdapter adapter;

    public FocusPublishManager(RelativeLayout rootView) {
    }

    public void bindAdapter(ExploreFocusAdapter adapter) {
        this.adapter = adapter;
    }

    public void reload() {
        if (adapter != null) {
            adapter.setPublishFeeds(new ArrayList<>(PUBLISHING));
        }
    }

    public void release() {
        adapter = null;
    }
}
