/*
 * Keeps the list behind a RecyclerView and binds each row by casting its holder to BaseViewHolder
 * and passing the item and position to setModel. Every holder a subclass creates must therefore
 * extend BaseViewHolder.
 */
package com.bralefen.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type; each row's holder binds its item (setModel).
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> items = new ArrayList<>();

    public void setData(List<T> data) {
        // Null becomes a new empty list. A given list is kept by reference, so later changes to it
        // show after the next notify.
        items = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder<T>) holder).setModel(items.get(position), position);
    }

    /** A row that shows one item. */
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            return itemView.findViewById(id);
        }

        /**
         * Called on every bind, including when a recycled row is reused for another item, so it
         * must set every view it touches.
         */
        public abstract void setModel(T model, int position);
    }
}
