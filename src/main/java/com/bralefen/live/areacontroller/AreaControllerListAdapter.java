/*
 * Binds a list of AuchorBean rows for a RecyclerView, one row per bean, with the nickname as text
 * and the avatar loaded through the Fresco image loader. It holds the list it was given, so the
 * count and rows follow that list's current contents.
 */
package com.bralefen.live.areacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * One row a room manager: avatar and nickname, in the row layout of getItemLayoutId.
 */
public class AreaControllerListAdapter extends RecyclerView.Adapter<AreaControllerListAdapter.Holder> {
    protected final Context context;
    protected final List<AuchorBean> list;

    public AreaControllerListAdapter(Context context, List<AuchorBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Subclasses may swap the row layout, but it must still contain area_controller_avatar and
     * area_controller_name, since Holder looks both up.
     */
    protected int getItemLayoutId() {
        return R.layout.area_controller_item;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching it, which is left to the
        // RecyclerView.
        return new Holder(LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Reads from the shared list at bind time, so a row shows the bean at that position when
        // it is bound.
        AuchorBean bean = list.get(position);
        holder.name.setText(bean.nickname);
        FrescoImageLoader.getInstance().loadImage(holder.avatar, bean.avatar, "areacontroller");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView name;

        /**
         * Both views are looked up once, when the holder is created, and reused on every bind.
         */
        Holder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.area_controller_avatar);
            name = itemView.findViewById(R.id.area_controller_name);
        }
    }
}
