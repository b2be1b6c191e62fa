package com.bralefen.feed.stagged

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/**
 * A title across the two-column feed, with a divider above it after the banner cards.
 */
class StaggeredSectionTitleView(context: Context) : AppCompatTextView(context) {
    var dividerShown = false
        private set

    fun show(title: String, showDivider: Boolean) {
        text = title
        dividerShown = showDivider
    }
}
