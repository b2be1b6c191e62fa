package com.bralefen.music.customviews;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The music effects menu.
 */
public class MusicLiveEffectMenu extends PopupWindow {
    public MusicLiveEffectMenu(Activity activity) { super(activity); }

}
