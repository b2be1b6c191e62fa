/*
 * Splits the home page into a Presenter, which supplies the tab categories, city icon, optional
 * second-floor config and starting tab, and a ViewManager, which builds and drives the page's
 * views. HomeFragment gives the ViewManager its context and presenter in onAttach. takeView then
 * receives the view inflated from getLayoutId, and the fragment forwards resume, pause and
 * visibility changes. The other ViewManager methods take scroll and pull offsets, refresh states,
 * city, chat-unread and push changes, and tab switches.
 */
package com.bralefen.home

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.home.secondfloor.SecondFloorConfig
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.message.ChatUnReadDotAndNumBean
import com.bralefen.push.bean.BasePushMessage
import com.bralefen.staggeredfeed.RequestCheckOverlap

/**
 * The home page: the presenter holds its tabs, city and second floor; the view manager shows them
 * and follows the page's life, the second floor's pull and what the app tells the page.
 */
interface Contract {
    interface Presenter {
        /**
         * In HomeFragment's presenter the categories are loaded only here, so before this call
         * getCategories is empty and getCategory returns null.
         */
        fun attachView(viewManager: ViewManager)
        fun getSecondFloorConfig(): SecondFloorConfig?
        fun getCategories(): List<TitleCategoryBean>
        fun getCategory(position: Int): TitleCategoryBean?
        fun getCityIcon(): CityIconManager.CityIconBean
        fun getDefaultPosition(): Int
    }

    interface ViewManager {
        fun getLayoutId(): Int
        fun onAttach(context: Context)
        fun setPresenter(presenter: Presenter)
        fun onStart()
        fun onResume()
        fun onPause()
        fun onStop()
        fun onRelease()
        fun onReset()
        fun onPrepare()
        fun onComplete()
        fun takeView(view: View, fm: FragmentManager)
        /**
         * Takes show, the opposite of Fragment's hidden flag; HomeFragment passes !hidden.
         */
        fun onHiddenChanged(show: Boolean)
        fun setSecondFloorCallbacks(scrollThreshold: Int, listener: HomeFragment.OnSecondFloorScrollListener?, check: RequestCheckOverlap?)
        fun onScrollOffset(offset: Int, finish: Boolean, isFromWeb: Boolean)
        fun onPullOffset(offset: Int, finish: Boolean, isFromWeb: Boolean)
        fun onRefreshing()
        fun onScrollComplete()
        fun getCurrentFragment(): Fragment?
        fun onCityChanged(changeCityIconBean: CityIconManager.ChangeCityIconBean)
        fun onChatUnreadChanged(message: ChatUnReadDotAndNumBean)
        fun onPushMessage(message: BasePushMessage)
        fun refresh(isHomeExploreTab: Boolean)
        fun switchSubCategory(index: Int, subCategory: String?)
        fun checkOverlap(vip: View)
    }
}
