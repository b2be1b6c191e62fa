package com.bralefen.fansgroup.base

import com.bralefen.base.BaseFragment

/**
 * A page of an anchor's fans group that shows the group's data again when it reloads.
 */
abstract class FansGroupBaseFragment : BaseFragment() {
    open fun refreshData(whichType: Int) {}
}
