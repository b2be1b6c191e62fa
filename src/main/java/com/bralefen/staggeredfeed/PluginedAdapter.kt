/*
 * Adapter base that passes each shown live to every plugin, in list order. setPlugins replaces the
 * whole list instead of adding to it. Until it is called the list is empty, so no plugin is told.
 */
package com.bralefen.staggeredfeed

import android.content.Context
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * A feed adapter that tells its plugins which lives came into view.
 */
abstract class PluginedAdapter<H, F>(loadingListener: AdapterLoadingView.Listener, context: Context) :
        RecyclerListViewWrapper.RefreshAdapter<H, F>(loadingListener, context) {
    private var plugins: List<StaggeredFeedPlugin> = emptyList()

    fun setPlugins(plugins: List<StaggeredFeedPlugin>) {
        this.plugins = plugins
    }

    fun onLiveFeedShow(feed: LiveFeed) {
        plugins.forEach { it.onLiveFeedShow(feed) }
    }
}
