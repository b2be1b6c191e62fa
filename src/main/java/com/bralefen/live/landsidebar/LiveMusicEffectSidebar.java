package com.bralefen.live.landsidebar;

import android.app.Activity;

/**
 * The music effects in landscape.
 */
public class LiveMusicEffectSidebar extends BaseSidebar {
    public LiveMusicEffectSidebar(Activity activity) { super(activity); }
    @Override protected void initView() { }

}
