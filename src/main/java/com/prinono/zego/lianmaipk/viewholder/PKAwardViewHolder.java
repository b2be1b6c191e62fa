/*
 * Binds one row of the PK award list. create inflates the row layout without attaching it, and the
 * private constructor looks up the four child views. bind then fills them from a PKAwardItem and
 * the row's adapter position.
 */
package com.prinono.zego.lianmaipk.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.main.feed.FeedViewHolder;
import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prinono.zego.lianmaipk.bean.PKAwardItem;

/**
 * A row of the PK award list: rank, avatar, name and score.
 */
public class PKAwardViewHolder extends FeedViewHolder {
    private final TextView rankView;
    private final SimpleDraweeView avatarView;
    private final TextView nameView;
    private final TextView scoreView;

    private PKAwardViewHolder(View itemView) {
        super(itemView);
        rankView = itemView.findViewById(R.id.pk_award_rank);
        avatarView = itemView.findViewById(R.id.pk_award_avatar);
        nameView = itemView.findViewById(R.id.pk_award_name);
        scoreView = itemView.findViewById(R.id.pk_award_score);
    }

    public static PKAwardViewHolder create(ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself.
        return new PKAwardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_award, parent, false));
    }

    public void bind(PKAwardItem item, int position) {
        // Ranks start at 1: position 0 shows "1". String.valueOf stops setText(int) from treating
        // the number as a string resource id.
        rankView.setText(String.valueOf(position + 1));
        nameView.setText(item.nickname);
        scoreView.setText(String.valueOf(item.score));
        // Fresco loads the avatar asynchronously into the drawee view.
        FrescoImageLoader.getInstance().loadImage(avatarView, item.avatar, "user_avatar");
    }
}
