package com.bralefen.childmode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Covers a page that child mode hides, saying why; it takes the touches the page would get.
 */
public class ChildModePageView extends TextView {
    public ChildModePageView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.DKGRAY);
        setClickable(true);
        setVisibility(GONE);
    }

    public void show() {
        setText("青少年模式已开启，该页面暂不可用");
        setVisibility(VISIBLE);
    }

    /** Shows the page with the given line. */
    public void setTip(String tip) {
        setText(tip);
        setVisibility(VISIBLE);
    }
}
