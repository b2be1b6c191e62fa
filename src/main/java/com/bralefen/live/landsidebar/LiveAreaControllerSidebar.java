package com.bralefen.live.landsidebar;

import android.app.Activity;

/**
 * The room managers' list in landscape.
 */
public class LiveAreaControllerSidebar extends BaseSidebar {
    public LiveAreaControllerSidebar(Activity activity) { super(activity); }
    @Override protected void initView() { }

    public void showSidebar() {
        show();
    }
}
