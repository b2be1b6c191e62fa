package com.bralefen.music.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The music player's menu.
 */
public class MusicLiveMenu extends FrameLayout {
    public interface MusicLiveMenuListener { }
    public MusicLiveMenu(Context context) { super(context); }
    public MusicLiveMenu(Context context, AttributeSet attrs) { super(context, attrs); }

}
