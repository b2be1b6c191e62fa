/*
 * Shows medal icons as fixed-size images in a RecyclerView, loading each icon URL through Fresco
 * at bind time; setData replaces the whole list and redraws every row.
 */
package com.bralefen.profile.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AchievementMedalListBean;
import com.bralefen.utils.DisplayUtils;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/** The row of a user's achievement and medal images; width, height and the gap between them in dp. */
public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int width;
    private final int height;
    private final int margin;
    private final List<AchievementMedalListBean.Medal> data = new ArrayList<>();

    public AchievementAdapter(Context context, int width, int height, int margin) {
        this.context = context;
        // Sizes arrive in dp and are converted to pixels once here, so every row reuses the same
        // values.
        this.width = DisplayUtils.dip2px(width);
        this.height = DisplayUtils.dip2px(height);
        this.margin = DisplayUtils.dip2px(margin);
    }

    public void setData(List<AchievementMedalListBean.Medal> list) {
        // The caller's list is copied into data, so later changes to it show only after another
        // setData; a null list would make addAll throw.
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SimpleDraweeView image = new SimpleDraweeView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        // Only a right margin is set, so the gap follows every image, the last one included.
        params.rightMargin = margin;
        image.setLayoutParams(new RecyclerView.LayoutParams(params));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FrescoImageLoader.getInstance().loadImage((SimpleDraweeView) holder.itemView, data.get(position).icon, "achievement");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
