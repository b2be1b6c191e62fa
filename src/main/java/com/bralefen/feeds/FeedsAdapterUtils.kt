package com.bralefen.feeds

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

object FeedsAdapterUtils {
    /** The holder of a linear feed's row (a feed, not the loading row). */
    open class LinearFeedsViewHolder(itemView: View) : FeedViewHolder(itemView)
}
