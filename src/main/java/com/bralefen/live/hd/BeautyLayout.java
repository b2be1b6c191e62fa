package com.bralefen.live.hd;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The beauty panel of ChooseBeautyView built into a layout: the layout of getLayoutResId (none by
 * default) is inflated under the sliders, then initViews binds it.
 */
public class BeautyLayout extends ChooseBeautyView {
    public BeautyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutResId() != 0) {
            inflate(context, getLayoutResId(), this);
        }
        initViews();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initViews() {
    }
}
