/*
 * Builds a horizontal tab strip of category names. Each tab's width is the container width split
 * evenly among the categories, with a floor of 80dp. The adapter tracks one selected index and
 * marks that tab's view as selected. A tap reports the index through CategoryClickListener, and
 * the owner can also set the index, for example after a pager swipe. Every selection change
 * rebinds the whole list.
 */
package com.bralefen.live.pannel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralefen.lite.R;
import com.bralefen.live.pannel.CategoryClickListener;
import com.bralefen.utils.DisplayUtils;

import java.util.List;

public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.CateViewHolder> {
    /**
     * Minimum tab width. Once the even share falls below it, the tabs together grow wider than the
     * container.
     */
    private final static int itemMinWidth = DisplayUtils.dip2px(80f);
    private List<String> categories;
    private CategoryClickListener clickListener;
    /**
     * Starts at 0 and is never checked against the list size.
     */
    private int selectedIndex = 0;
    private int itemWidth;
    private int containerWidth;

    public StickerCategoryAdapter(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(CateViewHolder holder, int position) {
        if (categories == null) {
            return;
        }
        String category = categories.get(position);
        if (category == null || holder == null) {
            return;
        }

        // Width is applied at bind time because setData can change itemWidth after holders exist.
        // The fallback params class is a subclass of RecyclerView.LayoutParams.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (params == null) {
            params = new StaggeredGridLayoutManager.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.width = itemWidth;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.itemView.setLayoutParams(params);

        holder.titleView.setText(category);
        // The selected state of the item view is the only highlight set in this adapter.
        if (selectedIndex == position) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }
        // 最后一个隐藏 indicatorView
        if (position == getItemCount() - 1) {
            // INVISIBLE rather than GONE keeps the indicator's space, so the last tab lays out
            // like the others.
            holder.indicatorView.setVisibility(View.INVISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. Selection is stored and all tabs
                // are rebound before the listener runs; in the panel, the listener then moves the
                // pager.
                selectedIndex = position;
                notifyDataSetChanged();
                if (clickListener != null) {
                    clickListener.onCategoryClick(position);
                }
            }
        });
    }

    @Override
    public CateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.acz, parent, false));
    }

    public void setClickListener(CategoryClickListener listener) {
        clickListener = listener;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public class CateViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public View indicatorView;
        public CateViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.d6n);
            View bottomIv = itemView.findViewById(R.id.d6m);
            indicatorView = itemView.findViewById(R.id.d6o);
        }
    }

    /**
     * setData does not notify, so the caller must refresh. For example, with a 1080 px container,
     * 4 categories give 270 px tabs. With 20 categories the share is 54 px, which is below the
     * 80dp floor (240 px at density 3), so each tab becomes 240 px. A null or empty list uses the
     * whole container width.
     */
    public void setData(List<String> list) {
        this.categories = list;
        if (list != null && list.size() > 0) {
            this.itemWidth = containerWidth / list.size();
        } else {
            this.itemWidth = containerWidth;
        }
        if (this.itemWidth < itemMinWidth) {
            this.itemWidth = itemMinWidth;
        }
    }
}
