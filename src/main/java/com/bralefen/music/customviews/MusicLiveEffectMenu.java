package com.bralefen.music.customviews;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The music effects menu.
 */
public class MusicLiveEffectMenu extends PopupWindow {
    private final Activity activity;

    public MusicLiveEffectMenu(Activity activity) {
        super(new FrameLayout(activity), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
    }

    private boolean musicPlaying;
    private boolean frontCamera;

    /** The effects menu over the live's bottom: voice effects only while music plays. */
    public void showMenu(boolean musicPlaying, boolean frontCamera) {
        this.musicPlaying = musicPlaying;
        this.frontCamera = frontCamera;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
