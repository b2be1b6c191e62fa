package com.bralefen.home

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/** The home page's pager; it leaves a swipe to the page while a checker says the page scrolls sideways itself. */
class HomeViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private val checkers = ArrayList<() -> Boolean>()

    fun addHorizontalScrollChecker(checker: () -> Boolean) {
        checkers.add(checker)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return checkers.none { it() } && super.onInterceptTouchEvent(ev)
    }
}
