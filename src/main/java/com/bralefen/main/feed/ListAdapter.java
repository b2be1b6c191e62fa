/*
 * Adapts a list of items to RefreshAdapter. The data count is the list size, and view types,
 * binding and holder creation go to the overridable X hooks. replaceItems takes a copy for a first
 * page, and appendData adds later pages in place.
 */
package com.bralefen.main.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed adapter over a plain list of items: a first page replaces them, a further one is added.
 */
public abstract class ListAdapter<T> extends RecyclerListViewWrapper.RefreshAdapter<List<T>, List<T>> {
    /**
     * Starts empty, so the count is 0 before any page arrives.
     */
    private List<T> items = new ArrayList<>();

    public ListAdapter(AdapterLoadingView.Listener loadingListener, Context context) {
        super(loadingListener, context);
    }

    /** Adapters name their rows' hooks either getItemViewTypeX/onBindViewHolderX/onCreateViewHolderX or getDataItemViewType/onBindDataViewHolder/onCreateDataViewHolder. */
    public int getItemViewTypeX(int position) {
        return 0;
    }

    public void onBindViewHolderX(FeedViewHolder holder, int position) {
    }

    public FeedViewHolder onCreateViewHolderX(ViewGroup parent, int viewType) {
        // The default holder wraps an empty View.
        return new FeedViewHolder(new View(parent.getContext()));
    }

    @Override
    public int getDataItemViewType(int position) {
        return getItemViewTypeX(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        // Keeps the given list itself and does not notify; later appends add into that same list.
        this.items = items;
    }

    @Override
    public int getDataItemCount() {
        return items.size();
    }

    @Override
    public void onBindDataViewHolder(FeedViewHolder holder, int position) {
        onBindViewHolderX(holder, position);
    }

    @Override
    public FeedViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolderX(parent, viewType);
    }

    @Override
    public void replaceItems(List<T> list) {
        // Copies the page, so later changes to the caller's list do not reach the adapter; null
        // gives an empty list.
        items = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<T> list) {
        appendData(list);
    }

    /** Adds a further page to the end. */
    public void appendData(List<T> list) {
        // A null or empty page changes nothing. Otherwise only the new range is announced: 10
        // items plus a page of 5 inserts positions 10 to 14.
        if (list != null && !list.isEmpty()) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }
}
