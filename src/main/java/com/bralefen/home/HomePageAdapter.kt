package com.bralefen.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.alimon.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.main.explore.activity.CityIconManager
import com.bralefen.main.exploretag.ExploreTagPagerAdapter

/** The home page's tabs: the square's tab pages, the city tab named after the city. */
class HomePageAdapter(fm: FragmentManager, pages: List<TitleCategoryBean>, cityIcon: CityIconManager.CityIconBean,
                      val homePageService: HomePageInterface, val scrollThreshold: Int, val hasSecondFloor: Boolean) : ExploreTagPagerAdapter(fm, pages) {
    init {
        setCityIconBean(cityIcon)
    }

    fun updateCityIcon(cityIcon: CityIconManager.CityIconBean) = setCityIconBean(cityIcon)
}

/** The page the adapter holds at a position (made if it is not yet). */
fun getPageFragment(adapter: HomePageAdapter, pager: ViewPager?, position: Int): Fragment? =
    if (pager == null || position !in 0 until adapter.count) null else adapter.instantiateItem(pager, position) as? Fragment
