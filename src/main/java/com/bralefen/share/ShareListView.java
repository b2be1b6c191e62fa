package com.bralefen.share;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The share panel's entries in a column, for landscape.
 */
public class ShareListView extends ShareView {
    public ShareListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        rowSize = 1;
    }
}
