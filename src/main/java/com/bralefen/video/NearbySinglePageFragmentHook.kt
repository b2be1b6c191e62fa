package com.bralefen.video

import android.app.Activity
import android.content.Context
import android.view.View
import com.bralefen.statistics.EventAgentWrapper

/** What the lite build adds to the nearby tab: each time it shows is counted. */
class NearbySinglePageFragmentHook {
    private var context: Context? = null

    fun onCreate(context: Context?) {
        this.context = context
    }

    fun onViewCreated(view: View) {
    }

    fun onResume(activity: Activity?) {
        EventAgentWrapper.onEvent(activity ?: context, "nearby_page_show")
    }

    fun onDestroy() {
        context = null
    }
}
