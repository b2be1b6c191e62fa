package com.bralefen.search

import android.content.Context

/**
 * The words searched lately, newest first, kept while the page pauses.
 */
interface RecentSearches {
    fun words(): List<String>
    fun add(word: String)
    fun clear()
    fun pause()
    fun resume()
}

/** Recent searches kept in preferences under key, at most max of them. */
class PreferenceRecentSearches(context: Context, private val key: String, private val max: Int = 10) : RecentSearches {
    private val prefs = context.applicationContext.getSharedPreferences("recent_searches", Context.MODE_PRIVATE)
    private val words = ArrayList<String>()

    init {
        resume()
    }

    override fun words(): List<String> = words

    override fun add(word: String) {
        words.remove(word)
        words.add(0, word)
        while (words.size > max) words.removeAt(words.size - 1)
    }

    override fun clear() = words.clear()

    override fun pause() {
        prefs.edit().putString(key, words.joinToString("\n")).apply()
    }

    override fun resume() {
        words.clear()
        prefs.getString(key, "")?.split("\n")?.filter { it.isNotEmpty() }?.let { words.addAll(it) }
    }
}
