/*
 * Persists the nearby people filter as JSON under one preference key. loadFilter falls back to the
 * shared default when nothing is stored, the string is empty or parsing throws, so callers never
 * receive null.
 */
package com.bralefen.main.nearby.people

import com.engine.utils.JSONUtils
import com.bralefen.manager.PreferenceManagerLite

object NearbyPeopleFilterManger {
    fun loadFilter(): NearbyPeopleFilter {
        val s = PreferenceManagerLite.getString("key_nearby_people_filter")
        return if(s.isNullOrEmpty()) {
            NearbyPeopleFilter.getDefault()
        } else {
            try {
                JSONUtils.fromJson(NearbyPeopleFilter::class.java, s)
            } catch (e: Exception) {
                NearbyPeopleFilter.getDefault()
            }
        }
    }
    fun saveFilter(filter: NearbyPeopleFilter) {
        // Overwrites any earlier saved filter under the same key.
        PreferenceManagerLite.putString("key_nearby_people_filter", JSONUtils.toJson(filter))
    }

}
