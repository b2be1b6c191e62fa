/*
 * Builds the More menu for landscape, handing the activity and listener to LiveMoreMenu and
 * keeping the flag it is given.
 */
package com.bralefen.live.landsidebar;

import android.app.Activity;
import com.bralefen.live.LiveMoreMenu;

/**
 * The More menu in landscape.
 */
public class LiveMoreSidebar extends LiveMoreMenu {
    private final boolean flag;

    public LiveMoreSidebar(Activity activity, LiveMoreClickListener listener, boolean flag) {
        super(activity, listener);
        this.flag = flag;
    }
}
