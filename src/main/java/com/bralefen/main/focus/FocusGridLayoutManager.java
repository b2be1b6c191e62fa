/*
 * A two-span grid layout manager for the focus feed that reads and updates state on its
 * SubFocusFragment. It keeps two recommendation card views from pulling focus. After each real
 * layout that follows a full data change, it either ends the fragment's initial-load phase or
 * pauses the adapter's statistics.
 */
package com.bralefen.main.focus;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.RecommendProomView;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.main.feed.linear.RecommendFollowView;

class FocusGridLayoutManager extends RecyclerListViewWrapper<ExploreFocusDataLoader.ExploreFocusDataWrapper, FocusData>.CleverLoadingGridManager {
    final SubFocusFragment fragment;

    FocusGridLayoutManager(final SubFocusFragment fragment, ExploreFocusListWrapper wrapper,final Context context, int spanCount, RecyclerView recyclerView) {
        wrapper.super(context, spanCount, recyclerView);
        this.fragment = fragment;
    }

    /**
     * 阻止RecommendFollowView和RecommendProomView获得焦点
     */
    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true marks the request as handled, so RecyclerView skips scrolling the focused
        // child onto the screen.
        if (child instanceof RecommendFollowView || child instanceof RecommendProomView) {
            return true;
        }
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // dataChanged is set only by the adapter observer's onChanged. Pre-layout passes are
        // skipped, so this block runs once per change, on the real layout, and then clears the
        // flag.
        if (fragment.dataChanged && !state.isPreLayout()) {
            if (fragment.initialLoad) {
                fragment.initialLoad = false;
            } else if (fragment.adapter != null) {
                fragment.adapter.pauseStatistic();
            }
            fragment.dataChanged = false;
        }
    }
}
