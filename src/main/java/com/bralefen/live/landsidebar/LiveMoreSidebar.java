package com.bralefen.live.landsidebar;

import android.app.Activity;
import com.bralefen.live.LiveMoreMenu;

/**
 * The More menu in landscape.
 */
public class LiveMoreSidebar extends BaseSidebar implements LiveMoreMenu {
    private final LiveMoreClickListener listener;
    private final int flag;

    public LiveMoreSidebar(Activity activity, LiveMoreClickListener listener, int flag) {
        super(activity);
        this.listener = listener;
        this.flag = flag;
    }
    @Override protected void initView() { }

}
