package com.bralefen.home

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.AppBarLayout

/** The app bar's behaviour, which tells how far the bar has scrolled off (a negative offset). */
class AppBarOffsetAwareBehavior(context: Context, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {
    fun getAppBarOffset(): Int = topAndBottomOffset
}
