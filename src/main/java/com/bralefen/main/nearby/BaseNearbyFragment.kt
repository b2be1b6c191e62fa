package com.bralefen.main.nearby

import com.bralefen.base.BaseFragment
import com.bralefen.main.nearby.container.NearbyContainerFragment
import com.bralefen.nearby.FilterListener

/**
 * A tab of the nearby page: the container asks for its title, a refresh from the top and its
 * filter, which the tab gives as getPageTitle, refresh and (a FilterListener) showFilterWindow.
 */
abstract class BaseNearbyFragment : BaseFragment(), NearbyContainerFragment.NearbySubFragmentInteraction {
    abstract fun getPageTitle(): String

    abstract fun refresh(scrollTop: Boolean)

    override fun getTitle(): String = getPageTitle()

    override fun scrollTopAndRefresh(hide: Boolean) = refresh(hide)

    override fun onSelected() {}

    override fun showFilter() {
        (this as? FilterListener)?.showFilterWindow()
    }
}
