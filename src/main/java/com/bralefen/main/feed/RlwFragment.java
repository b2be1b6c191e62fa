/*
 * Hosts one paged list. onCreateView builds a RecyclerListViewWrapper and sets it up with the
 * layout manager, adapter, loader and decoration that the subclass creates, in that order.
 * onViewCreated then posts the first load. The adapter and layout manager stay in fields for the
 * subclass; T is the item type, and each page is a List<T>.
 */
package com.bralefen.main.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseFragment;

import java.util.List;

/**
 * A page that is one paged list (a RecyclerListViewWrapper): the subclass gives its layout,
 * adapter, loader and gaps; the first page loads once the page shows.
 */
public abstract class RlwFragment<T> extends BaseFragment {
    protected RecyclerListViewWrapper<List<T>, List<T>> refreshWrapper;
    protected RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected Context mContext;

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>> createAdapter();

    protected abstract RecyclerListViewWrapper.RefreshListener<List<T>, List<T>> createRefreshListener();

    /**
     * Null means no decoration; setup adds one only when it is not null.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    public String getTitle() {
        return "";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for subclasses; onAttach runs before onCreateView, so it is set by the time the
        // factories run.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refreshWrapper = new RecyclerListViewWrapper<>(inflater.getContext());
        layoutManager = createLayoutManager();
        adapter = createAdapter();
        // createRefreshListener runs after createAdapter, so a loader may already use the adapter
        // field.
        refreshWrapper.setup(layoutManager, adapter, createRefreshListener(), createItemDecoration());
        return refreshWrapper;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Posted to the wrapper's queue so the first page is requested after view creation
        // finishes, with auto true since no pull started it.
        refreshWrapper.post(refreshWrapper::autoRefresh);
    }
}
