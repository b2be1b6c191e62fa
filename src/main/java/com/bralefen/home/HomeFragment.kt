/*
 * Hosts the home page as a fragment that owns a ViewManagerImpl. It feeds the manager three
 * adapters over HomeInterfaceImpl: the top bar's page openers, the world red packet hooks, and a
 * presenter holding the tab categories and city. The manager gets the context and presenter in
 * onAttach, takes the inflated view in onCreateView, and is told of resume, pause and visibility
 * changes.
 */
package com.bralefen.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.home.secondfloor.SecondFloorConfig
import com.bralefen.main.HomeInterfaceImpl
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.redpacket.request.WorldRedPackageManager

/**
 * The new home page: the app's tabs and city (HomeInterfaceImpl) in ViewManagerImpl's pager, with
 * its top bar's search, watch history and rank list.
 */
class HomeFragment : Fragment() {
    /** Told when the second floor has been pulled fully down, and when it closes again. */
    interface OnSecondFloorScrollListener {
        fun onSecondFloorShown()
        fun onSecondFloorReset()
    }

    private val home = HomeInterfaceImpl

    private val pages = object : HomePageInterface {
        override fun openSearch(context: Context) = home.openSearch(context)
        override fun getSearchHint(context: Context) = home.getSearchHint(context)
        override fun openWatchHistory(context: Context) = home.openWatchHistory(context)
        // The top bar's rank list opens through openPRankWeekstar.
        override fun openRankList(context: Context) = home.openPRankWeekstar(context)
        override fun login(context: Context) = home.jumpLogin(context)
    }

    private val wordPacket = object : WordPacketInterface {
        override fun createWordPacketView(parent: ViewGroup, listener: VisibleChangeListener) = home.addWordPacketView(parent, listener)
        // Both conditions are read on each call, so the red packet appears only while the app
        // enables it and WorldRedPackageManager reports it showing.
        override fun shouldShowWordPacket() = home.isWorldRedPackageEnabled() && WorldRedPackageManager.isShowing
        override fun onWordPacketViewCreated(view: View) {}
        override fun isWordPacketShowing(view: View) = home.hasWordPacket(view)
    }

    private val presenter = object : Contract.Presenter {
        // Empty until attachView runs. The default tab is the first hot one: [follow, hot, city]
        // gives 1, and with no hot tab indexOfFirst's -1 is raised to 0.
        private var categories: List<TitleCategoryBean> = emptyList()

        override fun attachView(viewManager: Contract.ViewManager) {
            categories = home.getCategoryBeans()
        }

        override fun getSecondFloorConfig(): SecondFloorConfig? = null
        override fun getCategories() = categories
        override fun getCategory(position: Int) = categories.getOrNull(position)
        override fun getCityIcon(): CityIconManager.CityIconBean = home.getCityIcon()
        // the hot tab, as on the square
        override fun getDefaultPosition() = categories.indexOfFirst { it.isHot() }.coerceAtLeast(0)
    }

    /**
     * Created with the fragment, so it exists before onAttach hands it the context and presenter.
     */
    val viewManager = ViewManagerImpl(pages, wordPacket)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewManager.onAttach(context)
        viewManager.setPresenter(presenter)
    }

    /**
     * Inflated without attaching to container; the view manager gets the child fragment manager,
     * so its tab pages are children of this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(viewManager.getLayoutId(), container, false).also { viewManager.takeView(it, childFragmentManager) }

    override fun onResume() {
        super.onResume()
        viewManager.onResume()
    }

    override fun onPause() {
        super.onPause()
        viewManager.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Inverts the flag, because the view manager expects true when the page becomes visible.
        viewManager.onHiddenChanged(!hidden)
    }
}
