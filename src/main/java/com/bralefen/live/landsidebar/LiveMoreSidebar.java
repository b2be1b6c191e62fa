package com.bralefen.live.landsidebar;

import android.app.Activity;
import com.bralefen.live.LiveMoreMenu;

/**
 * The More menu in landscape.
 */
public class LiveMoreSidebar extends BaseSidebar implements LiveMoreMenu {
    public LiveMoreSidebar(Activity activity) { super(activity); }
    @Override protected void initView() { }

}
