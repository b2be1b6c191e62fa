package com.bralefen.live.landsidebar;

import android.app.Activity;

/**
 * The music effects in landscape.
 */
public class LiveMusicEffectSidebar extends BaseSidebar {
    public LiveMusicEffectSidebar(Activity activity) { super(activity); }
    @Override protected void initView() { }

    private boolean musicPlaying;
    private boolean frontCamera;

    /** The effects that apply: the voice ones only while music plays. */
    public void showSidebar(boolean musicPlaying, boolean frontCamera) {
        this.musicPlaying = musicPlaying;
        this.frontCamera = frontCamera;
        show();
    }
}
