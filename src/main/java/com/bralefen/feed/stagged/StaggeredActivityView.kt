package com.bralefen.feed.stagged

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/**
 * An activity entry of the two-column feed: its picture, tapped to open the activity.
 */
class StaggeredActivityView(context: Context) : AppCompatImageView(context)
