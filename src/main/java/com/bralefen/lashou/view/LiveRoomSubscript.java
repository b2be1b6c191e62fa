package com.bralefen.lashou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The room's activity subscripts.
 */
public class LiveRoomSubscript extends FrameLayout {
    public ActivitySubscriptView activitySubscriptView
    ;public LiveRoomSubscript(Context context) { super(context); }
    public LiveRoomSubscript(Context context, AttributeSet attrs) { super(context, attrs); }

}
