package com.bralefen.knightgroup.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.knightgroup.bean.KnightGroupClubInfoBean;
import com.bralefen.lite.R;

/** The knight club entry's level badge (the text in its knight_group_level frame): the club's name and level. */
public class KnightGroupLevelHolder {
    private final TextView level;

    public KnightGroupLevelHolder(View entry) {
        level = (TextView) ((ViewGroup) entry.findViewById(R.id.knight_group_level)).getChildAt(0);
    }

    public void bind(KnightGroupClubInfoBean club) {
        level.setText(club.clubName + " Lv" + club.level);
    }
}
