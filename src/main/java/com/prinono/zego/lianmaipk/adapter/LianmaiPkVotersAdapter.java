/*
 * Shows the top supporters of one PK side in exactly three slots. Unused slots are filled with
 * null, so empty places still render a placeholder avatar and a rank number. Each slot's border
 * color, rank background and MVP badge follow the supporter data plus two adapter-wide settings:
 * the rank background resource and a dim mask. Changing either setting rebinds every row. The
 * layout variant is fixed at construction.
 */
package com.prinono.zego.lianmaipk.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseRVAdapter;
import com.bralefen.lite.R;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.List;

public class LianmaiPkVotersAdapter extends BaseRVAdapter<LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean> {

    private int backgroundRes;
    private boolean showMask;

    private final boolean compactLayout;

    public LianmaiPkVotersAdapter(int backgroundRes, boolean compactLayout) {
        this.backgroundRes = backgroundRes;
        this.compactLayout = compactLayout;
    }

    /**
     * The adapter counts as empty only when every slot is null. After setData the list always
     * holds three entries, so a plain size check would never report empty.
     */
    @Override
    public boolean isEmpty() {
        boolean empty = true;
        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean supporter : items) {
            if (supporter != null) {
                empty = false;
                break;
            }
        }
        return empty;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The compact flag picks one of two row layouts once, for all rows, because the flag is
        // final.
        View view = LayoutInflater.from(parent.getContext()).inflate(compactLayout ? R.layout.z1 : R.layout.z2, parent, false);
        return new VoterViewHolder(view);
    }

    public void setShowMask(boolean showMask) {
        this.showMask = showMask;
        notifyDataSetChanged();
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        notifyDataSetChanged();
    }

    /**
     * Always keeps exactly three slots: the first three entries of data, then nulls, and any
     * entries past the third are dropped. For example, data [s0] gives [s0, null, null], data of
     * size five keeps only s0 to s2, and null data gives three nulls.
     */
    @Override
    public void setData(List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean> data) {
        if (items == null) {
            items = new ArrayList<>(3);
            for (int i = 0; i < 3; i++) {
                if (data != null && i < data.size()) {
                    items.add(data.get(i));
                } else {
                    items.add(null);
                }
            }
        } else {
            items.clear();
            for (int i = 0; i < 3; i++) {
                if (data != null && i < data.size()) {
                    items.add(data.get(i));
                } else {
                    items.add(null);
                }
            }
        }
        notifyDataSetChanged();
    }

    private class VoterViewHolder extends BaseViewHolder<LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean> {

        private SimpleDraweeView avatarView;
        private TextView rankView;
        private View mvpBadge;

        VoterViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) findViewById(R.id.e_e);
            rankView = (TextView) findViewById(R.id.e_8);
            mvpBadge = itemView.findViewById(R.id.c21);
        }

        @Override
        public void setModel(LinkPkGetPkInfoBean.ContextBean.PkinfoBean.SupportersBean model, int position) {
            // The rounding params are taken from the hierarchy, changed in place and set back so
            // that the new border color takes effect. When the view has no rounding params, the
            // border is left untouched.
            RoundingParams roundingParams = avatarView.getHierarchy().getRoundingParams();
            ColorDrawable mask = new ColorDrawable(Color.parseColor("#80000000"));
            // The overlay is set or cleared on every bind because holders are recycled. While
            // showMask is on, a half-transparent black layer dims the avatar, even in empty slots.
            avatarView.getHierarchy().setOverlayImage(showMask ? mask : null);
            // An empty slot shows a white border, the placeholder drawable and its rank number,
            // and never the MVP badge.
            if (model == null) {
                if (roundingParams != null) {
                    roundingParams.setBorderColor(Color.WHITE);
                    avatarView.getHierarchy().setRoundingParams(roundingParams);
                }
                FrescoImageLoader.getInstance().displayImageRes(avatarView, R.drawable.ave);
                rankView.setVisibility(View.VISIBLE);
                mvpBadge.setVisibility(View.INVISIBLE);
            } else {
                if (roundingParams != null) {
                    // The border color follows the rank background in use: one specific background
                    // gets one border color, and every other background gets the second.
                    if (backgroundRes == R.drawable.a3o) {
                        roundingParams.setBorderColor(Color.parseColor("#FFEA50"));
                    } else {
                        roundingParams.setBorderColor(Color.parseColor("#62CCFF"));
                    }
                    avatarView.getHierarchy().setRoundingParams(roundingParams);
                }
                FrescoImageLoader.getInstance().loadImage(avatarView, model.getAvatar(), "user_avatar");
                // An MVP supporter shows the badge in place of the rank number. INVISIBLE, rather
                // than GONE, keeps both views' space in the row.
                if(model.is_mvp){
                    rankView.setVisibility(View.INVISIBLE);
                    mvpBadge.setVisibility(View.VISIBLE);
                }else{
                    rankView.setVisibility(View.VISIBLE);
                    mvpBadge.setVisibility(View.INVISIBLE);
                }
            }
            // The rank is the position plus one, so the slots read 1, 2 and 3. The text is set
            // even when the MVP badge hides it.
            rankView.setText(position + 1 + "");
            // While the mask is on, the rank uses one fixed background instead of the configured
            // one, which is applied again once the mask is turned off.
            if(!showMask){
                rankView.setBackgroundResource(backgroundRes);
            }else{
                rankView.setBackgroundResource(R.drawable.a3_);
            }

        }
    }
}
