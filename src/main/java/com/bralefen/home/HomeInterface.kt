/*
 * Lists what the home module needs from the host app: tab categories and city icon, login state
 * and user identity, child-mode and red-packet switches, and urgent-activity listening and push
 * handling. It also covers the world red packet view, fragment creation for tabs, and navigation
 * to search, history, rank, login and to live rooms from the city or hot feeds. HomeFragment
 * reaches it through HomeInterfaceImpl, whose categories fill the presenter and whose page and
 * red-packet methods back the fragment's adapters.
 */
package com.bralefen.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.home.channels.city.CityLiveStatistic
import com.bralefen.home.channels.hot.HotFeedParams
import com.bralefen.home.channels.hot.HotLiveStatistic
import com.bralefen.home.channels.hot.PushUrgentBean
import com.bralefen.home.channels.hot.UrgentActivityReceiveListener
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams

/**
 * What the home module asks of the app: its tabs and city, the user, the urgent-activity pendant,
 * the world red packet, and the pages and rooms it opens.
 */
interface HomeInterface {
    fun getCategoryBeans(): List<TitleCategoryBean>
    fun getCityIcon(): CityIconManager.CityIconBean
    fun registerUrgentListener(listener: UrgentActivityReceiveListener)
    fun isUserLoggedIn(): Boolean
    fun getUserNickname(): String?
    fun getUserId(): String
    fun isChildModeLocked(): Boolean
    fun isWorldRedPackageEnabled(): Boolean
    fun init()
    fun handleUrgentPush(pushUrgentBean: PushUrgentBean)
    fun openSearch(context: Context)
    fun openWatchHistory(context: Context)
    fun openPRankWeekstar(context: Context)
    fun jumpLogin(context: Context)
    fun hideUrgentActivity(flag: Boolean)
    fun hasWordPacket(view: View): Boolean
    /**
     * HomeFragment's red packet adapter creates the view through this method, then checks it with
     * hasWordPacket on that same view.
     */
    fun addWordPacketView(parent: ViewGroup, visibleChangeListener: VisibleChangeListener): View
    fun releaseWordPacketView(view: View)
    fun createHotnewfeedsFragment(titleCategoryBean: TitleCategoryBean, index: Int): Fragment?
    fun hideMapOptionMenu()
    fun getSearchHint(context: Context): String
    fun jumpLiveFromCity(context: Context, liveStatistic: CityLiveStatistic, baseFeed: BaseFeed, liveFeedList: List<BaseFeed>, params: GetStaggeredLivesUseCaseParams, refresh: Boolean)
    fun jumpLiveFromHot(context: Context, liveStatistic: HotLiveStatistic, liveFeed: LiveFeed, liveFeedList: List<LiveFeed>, refresh: Boolean, currentParams: HotFeedParams)
}
