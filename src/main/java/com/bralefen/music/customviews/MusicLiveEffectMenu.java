package com.bralefen.music.customviews;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The music effects menu.
 */
public class MusicLiveEffectMenu extends PopupWindow {
    public MusicLiveEffectMenu(Activity activity) { super(activity); }

    private boolean musicPlaying;
    private boolean frontCamera;

    /** The effects menu over the live's bottom: voice effects only while music plays. */
    public void showMenu(boolean musicPlaying, boolean frontCamera) {
        this.musicPlaying = musicPlaying;
        this.frontCamera = frontCamera;
    }
}
