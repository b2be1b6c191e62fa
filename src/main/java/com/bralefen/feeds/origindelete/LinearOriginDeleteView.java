package com.bralefen.feeds.origindelete;

import android.content.Context;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.feeds.LinearFeedView;

/**
 * A forward whose origin was deleted, or a replay still being made: the row says so in place of
 * the content.
 */
public class LinearOriginDeleteView extends LinearFeedView {
    public LinearOriginDeleteView(Context context) {
        super(context);
    }

    @Override
    protected CharSequence getContentText(BaseFocusFeed feed) {
        return feed instanceof ForwardFeed ? "原动态已被删除" : "回放生成中";
    }
}
