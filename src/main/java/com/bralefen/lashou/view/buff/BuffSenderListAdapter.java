/*
 * Backs the RecyclerView of buff senders. Each row holder receives this adapter and reaches the
 * dialog through it, for the buff's start and end times, a longer end time, or closing the dialog.
 * setTimer must run before binding, because the timer is passed to each row as it binds.
 */
package com.bralefen.lashou.view.buff;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.lite.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the buff's sender list; each row counts its buff down on the dialog's clock and leaves when it ends.
 */
class BuffSenderListAdapter extends RecyclerView.Adapter<BuffSenderCommonItemHolder> {
    private final BuffGiftSenderListDialog dialog;
    private final List<BuffSenderBean> items = new ArrayList<>();
    private BuffGiftTimer timer;

    BuffSenderListAdapter(BuffGiftSenderListDialog dialog) {
        this.dialog = dialog;
    }

    void setTimer(BuffGiftTimer timer) {
        this.timer = timer;
    }

    /**
     * Replaces the whole list; null clears it, and every row is rebound.
     */
    void setData(BuffSenderListBean data) {
        items.clear();
        if (data != null) {
            items.addAll(data.list);
        }
        notifyDataSetChanged();
    }

    void refreshItem(int position) {
        // Positions out of range are ignored, so a row holding a stale position after an earlier
        // removal changes nothing.
        if (position >= 0 && position < items.size()) {
            notifyItemChanged(position);
        }
    }

    void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // This shifts the positions of the later rows down by one, for example index 3 becomes
            // 2, while each row still holds the position it was bound with.
            notifyItemRemoved(position);
        }
    }

    long getStartTime() {
        return dialog.getStartTime();
    }

    long getEndTime() {
        return dialog.getEndTime();
    }

    /** A sender whose buff runs longer makes the buff run as long. */
    void updateEndTime(long endTime) {
        dialog.setBuffEndTime(endTime, true);
    }

    void dismissDialog() {
        dialog.dismiss();
    }

    @NonNull
    @Override
    public BuffSenderCommonItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing this adapter lets each row call the adapter's methods on its own.
        return new BuffSenderCommonItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buff_sender, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull BuffSenderCommonItemHolder holder, int position) {
        holder.bind(items.get(position), position, timer);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
