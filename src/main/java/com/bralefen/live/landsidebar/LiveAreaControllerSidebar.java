/*
 * Shows a LiveAreaControllerSidebarView as a full-screen sidebar. BaseSidebar builds it on the
 * first show, and initView sets the view as the content because getLayoutRes stays 0.
 */
package com.bralefen.live.landsidebar;

import android.app.Activity;

import com.bralefen.live.landsidebar.view.LiveAreaControllerSidebarView;

/**
 * The room managers' list in landscape.
 */
public class LiveAreaControllerSidebar extends BaseSidebar {
    public LiveAreaControllerSidebar(Activity activity) { super(activity); }
    @Override protected void initView() {
        setContentView(new LiveAreaControllerSidebarView(activity));
    }

    public void showSidebar() {
        show();
    }
}
