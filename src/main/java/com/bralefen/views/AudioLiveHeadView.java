package com.bralefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The anchor's avatar with its speaking ripple, shown in a voice live.
 */
public class AudioLiveHeadView extends FrameLayout {
    public AudioLiveHeadView(Context context) { super(context); }
    public AudioLiveHeadView(Context context, AttributeSet attrs) { super(context, attrs); }

}
