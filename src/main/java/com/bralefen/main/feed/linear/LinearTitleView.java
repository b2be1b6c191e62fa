/*
 * Shows a feed's title as text, padded 12 dp at the left and 10 dp at the top, converted to pixels
 * by DisplayUtils.
 */
package com.bralefen.main.feed.linear;

import android.content.Context;
import android.widget.TextView;

import com.bralefen.bean.feed.TitleFeed;
import com.bralefen.utils.DisplayUtils;

/**
 * A section title of the follow feed ("新鲜发布", "直播").
 */
public class LinearTitleView extends TextView {
    public LinearTitleView(Context context) {
        super(context);
        setPadding(DisplayUtils.dip2px(12f), DisplayUtils.dip2px(10f), 0, 0);
    }

    public void setTitle(TitleFeed feed) {
        setText(feed.title);
    }
}
