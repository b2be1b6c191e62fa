package com.bralefen.main.nearby.people

import android.view.View
import com.bralefen.main.feed.FeedViewHolder

/** A row of the nearby people list: a person, or the prompt asking for the location permission. */
sealed class SealedNearbyPeople

data class NearbyPeople(val data: NearbyPeopleEntity) : SealedNearbyPeople()

object NearbyPermission : SealedNearbyPeople()

/** A page of rows the view model publishes: the first page (isRefresh) or a further one. */
class PageList<T>(val items: List<T>, val hasMore: Boolean, val isRefresh: Boolean, val success: Boolean = true)

/** A row view of the nearby people list; listener hears its taps. */
abstract class AbstractPeopleViewHolder(view: View, val rowListener: Any?) : FeedViewHolder(view) {
    open fun bindData(bean: SealedNearbyPeople, holder: FeedViewHolder) {}
}
