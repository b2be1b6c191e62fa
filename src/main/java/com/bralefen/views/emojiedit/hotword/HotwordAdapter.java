/*
 * Shows a list of words as padded text rows and passes a tapped row's word to the registered
 * listener; setData replaces the whole list and redraws every row.
 */
package com.bralefen.views.emojiedit.hotword;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of hot words over the input; a tap hands the word to the listener.
 */
public class HotwordAdapter extends RecyclerView.Adapter<HotwordAdapter.Holder> {
    /**
     * The adapter's own list, refilled by setData, so later changes to the caller's list do not
     * show here.
     */
    private final List<String> words = new ArrayList<>();
    private OnHotwordListener listener;

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    public void setOnHotwordListener(OnHotwordListener listener) {
        this.listener = listener;
    }

    public void setData(List<String> list) {
        words.clear();
        words.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Padding is in pixels, not dp.
        view.setPadding(24, 8, 24, 8);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String word = words.get(position);
        ((TextView) holder.itemView).setText(word);
        // The word is fixed at bind time, but the listener is read at tap time, so one set after
        // binding still hears taps; with none set, a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onHotwordClick(word);
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }
}
