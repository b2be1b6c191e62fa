/*
 * Defines a sidebar whose width comes from a dimension resource and whose background comes from a
 * color resource. It reports a fixed height value of -1 and builds no views of its own.
 */
package com.prinono.zego.dialog;

import android.app.Activity;

import com.bralefen.lite.R;
import com.bralefen.live.landsidebar.BaseSidebar;

public class LianmaiCtrlSidebar extends BaseSidebar {

    public LianmaiCtrlSidebar(Activity ctx) {
        super(ctx);
    }

    @Override
    protected int getSidebarWidth() {
        return activity.getResources().getDimensionPixelSize(R.dimen.rw);
    }

    @Override
    protected int getBackgroundColorResId() {
        return R.color.ny;
    }

    @Override
    protected int getSidebarHeight() {
        return -1;
    }

    @Override
    protected void initView() {
        // Nothing to set up for this sidebar.
    }
}
