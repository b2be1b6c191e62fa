/*
 * Holds a LiveBeautySidebarView in a 300dp-wide sidebar whose height is chosen on each show. The
 * handler for slider messages may be given before or after the panel is built.
 */
package com.bralefen.live.landsidebar;

import android.app.Activity;
import android.os.Handler;

import com.bralefen.live.hd.ChooseBeautyView;
import com.bralefen.live.landsidebar.view.LiveBeautySidebarView;
import com.bralefen.utils.DisplayUtils;

/**
 * The beauty panel at the side of the landscape screen.
 */
public class LiveChooseBeautySidebar extends BaseSidebar {
    private ChooseBeautyView beautyView;
    private Handler handler;

    public LiveChooseBeautySidebar(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        // Runs on first use, after initWindow, so the width set here replaces the default
        // full-screen width.
        beautyView = new LiveBeautySidebarView(activity, null);
        beautyView.setHandler(handler);
        setContentView(beautyView);
        setWidth(DisplayUtils.dip2px(300f));
    }

    /**
     * Keeps the handler for initView, because the view is built only on the first show, and passes
     * it on at once when the view already exists.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        if (beautyView != null) {
            beautyView.setHandler(handler);
        }
    }

    /** Shows the panel with the given height. */
    public void show(int height) {
        show();
        // Resizes the shown panel to its kept 300dp width and the given height.
        update(getWidth(), height);
    }
}
