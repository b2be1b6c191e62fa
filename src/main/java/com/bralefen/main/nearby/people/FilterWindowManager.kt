package com.bralefen.main.nearby.people

import android.app.AlertDialog
import android.view.View

/**
 * The nearby people filter: everyone, men or women, and whether online only. A choice is handed
 * to the listener.
 */
class FilterWindowManager {
    interface FilterListener {
        fun onFilterChanged(filter: NearbyPeopleFilter)
    }

    private var listener: FilterListener? = null

    fun setListener(listener: FilterListener) {
        this.listener = listener
    }

    fun show(anchor: View, filter: NearbyPeopleFilter) {
        val choices = arrayOf("全部", "只看男生", "只看女生", "只看在线")
        val checked = if (filter.onLine) 3 else filter.gender
        AlertDialog.Builder(anchor.context).setSingleChoiceItems(choices, checked) { dialog, which ->
            listener?.onFilterChanged(if (which == 3) NearbyPeopleFilter(0, true) else NearbyPeopleFilter(which, false))
            dialog.dismiss()
        }.show()
    }
}
