/*
 * Shows a list of anchor entries. Each row has an avatar, the verified name, the charm level, and
 * a checked or unchecked icon chosen by the entry's selected flag. Tapping a row hands that row's
 * entry to the registered select listener. The adapter never changes the selected flag itself, so
 * the caller must update it and rebind the rows for the check icon to change.
 */
package com.prinono.zego.lianmaipk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.base.BaseRVAdapter;
import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;
import com.bralefen.views.HostLevelView;

public class LianmaiPkPlayersAdapter extends BaseRVAdapter<AuchorBean> {

    public interface OnPlayerSelectListener {
        void onPlayerSelected(AuchorBean auchorBean);
    }

    /**
     * Only one listener is kept, so a later call replaces the earlier one. While it is null, taps
     * on rows are ignored.
     */
    private OnPlayerSelectListener listener;

    public void setPlayerSelectListener(OnPlayerSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a8v, parent, false);
        return new PlayerViewHolder(view);
    }

    private class PlayerViewHolder extends BaseViewHolder<AuchorBean> implements View.OnClickListener {

        private SimpleDraweeView avatarView;
        private ImageView checkIcon;
        private TextView nameView;
        private HostLevelView levelView;

        private AuchorBean anchorBean;

        PlayerViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) findViewById(R.id.b00);
            checkIcon = (ImageView) findViewById(R.id.b0o);
            nameView = (TextView) findViewById(R.id.dc7);
            levelView = (HostLevelView) findViewById(R.id.awu);
            itemView.setOnClickListener(this);
        }

        @Override
        public void setModel(AuchorBean model, int position) {
            // The model is stored before the null check, so a recycled holder that is bound to
            // null forgets its previous entry and its taps do nothing. Its views still show the
            // old content, though.
            this.anchorBean = model;
            if (model == null) {
                return;
            }
            FrescoImageLoader.getInstance().loadImage(avatarView, model.avatar, "user_avatar");
            nameView.setText(model.getVerifiedName());
            // The icon is set on every bind because holders are recycled; without that, a reused
            // row would keep the previous entry's check state.
            checkIcon.setImageResource(model.selected ? R.drawable.boc : R.drawable.bob);
            levelView.setLevel(model.charmlevel);
        }

        @Override
        public void onClick(View v) {
            if (anchorBean == null) {
                return;
            }
            if (listener == null) {
                return;
            }
            listener.onPlayerSelected(anchorBean);
        }
    }
}
