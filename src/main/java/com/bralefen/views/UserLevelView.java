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

    /** An official account shows the word instead of its level. */
    public void setLevel(int level, boolean official) {
        if (official) {
            setText("官方");
        } else {
            setLevel(level);
        }
    }

    public void setLevel(int level) {
        setText(level == 999 ? "Lv ?" : "Lv" + level);
    }
}
