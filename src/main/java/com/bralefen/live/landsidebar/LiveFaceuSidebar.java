package com.bralefen.live.landsidebar;

import android.app.Activity;

/**
 * The face stickers in landscape.
 */
public class LiveFaceuSidebar extends BaseSidebar {
    public LiveFaceuSidebar(Activity activity) { super(activity); }
    @Override protected void initView() { }

}
