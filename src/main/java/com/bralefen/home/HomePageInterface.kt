package com.bralefen.home

import android.content.Context

/** The pages the home page's top bar opens. */
interface HomePageInterface {
    fun openSearch(context: Context)
    fun getSearchHint(context: Context): String
    fun openWatchHistory(context: Context)
    fun openRankList(context: Context)
    fun login(context: Context)
}
