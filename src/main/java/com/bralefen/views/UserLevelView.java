package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A user's level badge: "Lv" and the level; 999 stands for a hidden (mystery) level.
 */
public class UserLevelView extends AppCompatTextView {
    public UserLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        setText(level == 999 ? "Lv ?" : "Lv" + level);
    }
}
