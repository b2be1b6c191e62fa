/*
 * Sidebar form of the beauty panel: it inherits all behaviour from BeautyLayout and only swaps in
 * its own layout resource, while initViews simply defers to the parent.
 */
package com.bralefen.live.landsidebar.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.baseui.R;
import com.bralefen.live.hd.BeautyLayout;

public class LiveBeautySidebarView extends BeautyLayout {
    public LiveBeautySidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.X;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }
}
