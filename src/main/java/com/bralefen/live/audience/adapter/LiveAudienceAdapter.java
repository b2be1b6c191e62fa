/*
 * Lists viewers as plain text rows built in code, one per entry of the adapter's own list.
 * setAudiences replaces that whole list and redraws. remove drops one viewer by uid and animates
 * just that row. Each bound row passes its viewer to the listener on tap.
 */
package com.bralefen.live.audience.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.bean.audience.AudienceList;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a room's online audience: each viewer's name; a tap hands the viewer to the listener.
 */
public class LiveAudienceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnAudienceClickListener {
        void onAudienceClick(AuchorBean bean);

        void onClubClick(AudienceList.ClubInfo clubInfo);
    }

    private final List<AuchorBean> audiences = new ArrayList<>();
    private final OnAudienceClickListener listener;

    public LiveAudienceAdapter(OnAudienceClickListener listener) {
        this.listener = listener;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * don't reach the rows; null empties the list.
     */
    public void setAudiences(List<AuchorBean> list) {
        audiences.clear();
        if (list != null) {
            audiences.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The viewer left (or was kicked): the row goes. */
    public void remove(String uid) {
        // Only the first row with that uid goes; a null or unknown uid changes nothing.
        for (int i = 0; i < audiences.size(); i++) {
            if (uid != null && uid.equals(audiences.get(i).uid)) {
                audiences.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setPadding(30, 20, 30, 20);
        // ViewHolder is abstract, hence the empty anonymous subclass; the padding values are in
        // pixels.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final AuchorBean bean = audiences.get(position);
        ((TextView) holder.itemView).setText(bean.getVerifiedName());
        // The listener is set again on every bind because a recycled row would otherwise still
        // hand over the viewer it showed before.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAudienceClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return audiences.size();
    }
}
