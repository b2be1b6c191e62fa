package com.bralefen.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridLayout;

/**
 * Grid of tool entries whose column count follows the orientation (setColumnCount).
 */
public class AdjustLayout extends GridLayout {
    public AdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
