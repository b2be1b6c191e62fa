/*
 * Holds a gender code and an online-only flag; the default uses 0 and false.
 */
package com.bralefen.main.nearby.people

data class NearbyPeopleFilter(
    val gender: Int,
    val onLine: Boolean
) {
    companion object {
        private val DEFAULT_FILTER = NearbyPeopleFilter(0, false)
        fun getDefault(): NearbyPeopleFilter {
            return DEFAULT_FILTER
        }
    }
}
