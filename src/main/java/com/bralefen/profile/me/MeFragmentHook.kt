package com.bralefen.profile.me

import android.view.View
import com.bralefen.statistics.EventAgentWrapper

/** What the lite build adds to the "me" page: its view is counted. */
class MeFragmentHook {
    fun attach(view: View) {
        EventAgentWrapper.onEvent(view.context, "me_page_show")
    }
}
