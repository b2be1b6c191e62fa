/*
 * Implements HomeInterface as a stateless singleton that passes each home-screen request on to a
 * concrete manager: category and city-icon lookups, user and child-mode state, urgent activity
 * pendants, the world red-packet fly view, search and history screens, and jumps into live rooms.
 * Most methods are one-line delegations. The two live-jump methods first store the feed list and
 * the load-more parameters under the statistic's feed id. That same feed id is then passed to the
 * jump call and to event logging.
 */
package com.bralefen.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.autoinvite.AutoInviteLiveData
import com.bralefen.bean.feed.BaseFeed
import com.bralefen.bean.feed.LiveFeed
import com.bralefen.detail.WatchEventHelper
import com.bralefen.detail.WatchesChannelParams
import com.bralefen.detail.WatchesHotParams
import com.bralefen.detail.WatchesListLoadMoreManager
import com.bralefen.env.AppEnvLite
import com.bralefen.firstcharge.dialog.UrgentActivityManager
import com.bralefen.h5.H5UrlConstants
import com.bralefen.home.HomeInterface
import com.bralefen.home.VisibleChangeListener
import com.bralefen.home.channels.city.CityLiveStatistic
import com.bralefen.home.channels.hot.HotFeedParams
import com.bralefen.home.channels.hot.HotLiveStatistic
import com.bralefen.home.channels.hot.PushUrgentBean
import com.bralefen.home.channels.hot.UrgentActivityReceiveListener
import com.bralefen.lite.R
import com.bralefen.live.WatchesPagerManager
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.exploretag.ExploreTagContainerFragment
import com.bralefen.main.exploretag.hotnewfeeds.ExploreHotnewfeedsFragment
import com.bralefen.main.exploretag.manager.ExploreTagManager
import com.bralefen.main.exploretag.map.customview.localmenu.MapOptionMenu
import com.bralefen.manager.PreferenceManagerLite
import com.bralefen.profile.me.KotlinHelper
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity
import com.bralefen.redpacket.request.WorldRedPackageManager
import com.bralefen.redpacket.ui.WorldRedpackageFlyView
import com.bralefen.search.SearchActivity
import com.bralefen.search.SearchHintServiceImpl
import com.bralefen.staggeredfeed.GetStaggeredLivesUseCaseParams
import com.bralefen.statistics.EventAgentWrapper
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.ActivityJumpKt
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.JumpUtils.H5Inner
import com.bralefen.utils.LivingLog

object HomeInterfaceImpl : HomeInterface {
    override fun getCategoryBeans(): List<TitleCategoryBean> {
        return ExploreTagManager.getCategoryBeans()
    }

    override fun getCityIcon(): CityIconManager.CityIconBean {
        return ExploreTagContainerFragment.getCurrentCityIcon()
    }

    override fun registerUrgentListener(listener: UrgentActivityReceiveListener) {
        UrgentActivityManager.getInstance().setReceiveListener(listener)
    }

    override fun isUserLoggedIn(): Boolean {
        return UserUtilsLite.isLoggedIn()
    }

    override fun getUserNickname(): String? {
        return UserUtilsLite.getNickname()
    }

    override fun getUserId(): String {
        return UserUtilsLite.getUserId()
    }

    override fun isChildModeLocked(): Boolean {
        return PreferenceManagerLite.isChildModeLocked()
    }

    override fun isWorldRedPackageEnabled(): Boolean {
        return WorldRedPackageManager.enabled
    }

    override fun init() {
        ExploreTagManager.init()
    }

    override fun handleUrgentPush(pushUrgentBean: PushUrgentBean) {
        // The selfId "auto_push_id" goes to AutoInviteLiveData and is logged as a label_click
        // event; every other id is handed to UrgentActivityManager as a pendant click.
        if ("auto_push_id" == pushUrgentBean.selfId) {
            //pk 邀请挂件
            AutoInviteLiveData.onPendantClick()
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "label_click", "type", "pk_invite_pendant")
        } else {
            UrgentActivityManager.getInstance().onPendantClick(pushUrgentBean.selfId)
        }
    }

    override fun openSearch(context: Context) {
        context.startActivity(Intent(context, SearchActivity::class.java))
    }

    override fun openWatchHistory(context: Context) {
        context.startActivity(Intent(context, MyWatchHistoryActivity::class.java))
    }

    override fun openPRankWeekstar(context: Context) {
        // The context parameter is unused here; the H5 builder is started on its own with the
        // fixed week-star URL.
        H5Inner.builder(
            H5UrlConstants.pRankWeekstarUrl
        ).apply {
            setFlag(false)
            start()
        }
    }

    override fun jumpLogin(context: Context) {
        // The cast requires an Activity; passing any other Context type throws ClassCastException.
        ActivityJumpUtils.jumpLoginActivity((context as Activity))
    }

    override fun hideUrgentActivity(flag: Boolean) {
        UrgentActivityManager.getInstance().dismiss(null, flag)
    }

    override fun hasWordPacket(view: View): Boolean {
        // For any view that is not a WorldRedpackageFlyView, as? yields null, which counts as zero
        // packets and returns false.
        val flyView = view as? WorldRedpackageFlyView
        return (flyView?.getPacketCount() ?: 0) > 0
    }

    override fun addWordPacketView(parent: ViewGroup, visibleChangeListener: VisibleChangeListener): View {
        // Inflated with attachToRoot false and added explicitly below, so the returned value is
        // the fly view itself rather than the parent.
        val flyView = LayoutInflater.from(parent.context).inflate(R.layout.world_redpackage_fly_view, parent, false)
        (flyView as? WorldRedpackageFlyView)?.setVisibleListener(object : WorldRedpackageFlyView.WorldRedPackageVisibleListener {
            override fun onVisibleChanged() {
                visibleChangeListener.onVisibleChanged()
            }
        })
        parent.addView(flyView)
        return flyView
    }

    override fun releaseWordPacketView(view: View) {
        (view as? WorldRedpackageFlyView)?.release()
    }

    override fun createHotnewfeedsFragment(titleCategoryBean: TitleCategoryBean, index: Int): Fragment? {
        // Only hotnewfeeds categories get a fragment; for every other category the caller receives
        // null.
        if (titleCategoryBean.isHotnewfeeds()) {
            val bundle = Bundle()
            bundle.putParcelable("category", titleCategoryBean)
            return ExploreHotnewfeedsFragment.newInstance(bundle, index)
        }
        return null
    }

    override fun hideMapOptionMenu() {
        MapOptionMenu.hide()
    }

    override fun getSearchHint(context: Context): String {
        return SearchHintServiceImpl.getSearchHint(context)
    }

    override fun jumpLiveFromCity(context: Context, liveStatistic: CityLiveStatistic, baseFeed: BaseFeed, liveFeedList: List<BaseFeed>, params: GetStaggeredLivesUseCaseParams, refresh: Boolean) {
        LivingLog.d("jumpLiveFromCity", "liveStatistic" + liveStatistic)
        val feedId = liveStatistic.feedId
        val relateId = liveStatistic.relateId
        val pos = liveStatistic.pos
        // The feed list and the channel parameters are stored under the same feedId that
        // jumpToFeed receives.
        WatchesPagerManager.getInstance().putFeeds(feedId, liveFeedList)
        WatchesListLoadMoreManager.putParams(feedId, WatchesChannelParams(params, refresh))
        // The source tag is built from relateId, so relateId 5 gives "squarechannel_5".
        KotlinHelper.jumpToFeed(baseFeed, context, "squarechannel_$relateId", feedId, -1, "local")
        EventAgentWrapper.onLiveTabClick(context, pos, feedId)
        // only live feeds are recorded
        if (baseFeed.type == 1) {
            WatchEventHelper.getInstance().recordFeedEnter(baseFeed)
        }
    }

    override fun jumpLiveFromHot(context: Context, liveStatistic: HotLiveStatistic, liveFeed: LiveFeed, liveFeedList: List<LiveFeed>, refresh: Boolean, currentParams: HotFeedParams) {
        val feedId = liveStatistic.feedId
        val relateId = liveStatistic.relateId
        val isRecommend = liveStatistic.isRecommend
        val pos = liveStatistic.pos
        // A recommended item is reported as "tuijian"; any other item is reported as "hot".
        val fromType = if (isRecommend) "tuijian" else "hot"
        WatchesPagerManager.getInstance().putFeeds(feedId, liveFeedList)
        WatchesListLoadMoreManager.putParams(feedId, WatchesHotParams(currentParams, refresh))
        // Only the hot path passes an extra bundle, with key_reveive_invite set to true, as the
        // last jumpToLive argument.
        val hotBundle = Bundle().apply {
            putBoolean("key_reveive_invite", true)
        }
        ActivityJumpKt.jumpToLive(context, liveFeed, relateId, feedId, pos, true, fromType, "", hotBundle)
        // Unlike the city path, every hot jump records feed entry, since the feed is always a
        // LiveFeed.
        WatchEventHelper.getInstance().recordFeedEnter(liveFeed)
    }
}
