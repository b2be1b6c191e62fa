package com.bralefen.live.guesslike;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.main.feed.RecyclerListViewWrapper;

/**
 * The constructor applies drawables and one shared colour from resources to the empty and
 * the error layout.
 */
public class LiveGuessLikeRecyclerViewWrapper<H, F> extends RecyclerListViewWrapper<H, F> {
    private TextView emptyView;

    public LiveGuessLikeRecyclerViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyLayout.setEmptyIcon(R.drawable.c4y);
        errorLayout.setErrorIcon(R.drawable.c4v);
        emptyLayout.setEmptyTextColor(context.getResources().getColor(R.color.g8));
        errorLayout.setErrorTextColor(context.getResources().getColor(R.color.g8));
    }

    /**
     * Each override runs the base behaviour first. Then onShowEmpty and onShowError show emptyView,
     * and onShowData and onShowLoading hide it, when one is set.
     */
    @Override
    protected void onShowEmpty() {
        super.onShowEmpty();
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onShowError() {
        super.onShowError();
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onShowData() {
        super.onShowData();
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowLoading() {
        super.onShowLoading();
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
