package com.bralefen.search

/**
 * What a search bar tells its page: shown, a keyword searched, cleared, cancelled.
 */
interface CallBack {
    fun onCancel()

    fun onShow()

    fun onSearch(keyword: String)

    fun onClear()
}
