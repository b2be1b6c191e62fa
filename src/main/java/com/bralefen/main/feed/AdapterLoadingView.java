package com.bralefen.main.feed;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.utils.DisplayUtils;

/**
 * The row at the end of a feed list: "loading" while more is asked for, a retry line after a
 * failed page.
 */
public class AdapterLoadingView extends TextView {

    public interface Listener {
        /** The end of the list came into view with more to load. */
        void onLoadingShown();

        /** The retry line was tapped. */
        void onRetryClick();
    }

    public AdapterLoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = DisplayUtils.dip2px(12f);
        setPadding(0, padding, 0, padding);
    }

    public void showLoading() {
        setText("正在加载...");
        setOnClickListener(null);
    }

    public void showError(final Listener listener) {
        setText("加载失败，点击重试");
        setOnClickListener(v -> listener.onRetryClick());
    }

    /** The text shown once the list has no more pages. */
    public void setEndText(String text) {
        setText(text);
        setOnClickListener(null);
    }
}
