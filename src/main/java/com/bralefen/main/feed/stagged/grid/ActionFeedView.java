package com.bralefen.main.feed.stagged.grid;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bralefen.bean.ActionFeed;
import com.bralefen.utils.JumpUtils;

/**
 * An activity card in a feed: its title; a tap opens its page.
 */
public class ActionFeedView extends TextView {
    public ActionFeedView(Context context) {
        super(context);
    }

    public void setActionFeed(final ActionFeed feed) {
        setText(feed.title);
        setOnClickListener(v -> {
            if (!TextUtils.isEmpty(feed.scheme)) {
                JumpUtils.H5Inner.create(feed.scheme).start(v.getContext());
            }
        });
    }
}
