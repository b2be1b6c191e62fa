package com.bralefen.search

import android.content.Context
import com.bralefen.lite.R

/** The hint of the home page's search box: the one the search page shows. */
object SearchHintServiceImpl {
    fun getSearchHint(context: Context): String = context.getString(R.string.search_hint)
}
