/*
 * Keeps a paged list of nearby people and fetches it through GetNearbyPeopleUseCase using the
 * current filter. refresh replaces the list and offset, and loadMore appends to them. Each posts
 * the new page, or a PageFailure marking which kind of load failed, to LiveData. A permission
 * prompt row can lead the list until permission is reported as granted.
 */
package com.bralefen.main.nearby.people

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bralefen.utils.LivingLog

class NearbyPeopleViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private const val TAG = "NearbyPeopleViewModel"
    }

    /**
     * A refresh replaces this list and loadMore appends to it; the NearbyPermission row, if
     * present, comes first.
     */
    private var people = mutableListOf<SealedNearbyPeople>()
    private var offset = "0"

    var filter = NearbyPeopleFilter.getDefault()

    val pages = MutableLiveData<PageList<SealedNearbyPeople>>()
    val failures = MutableLiveData<PageFailure>()
    /**
     * Null until onPermissionChanged first runs; refresh treats null the same as false.
     */
    val permission = MutableLiveData<Boolean?>()

    private val useCase = GetNearbyPeopleUseCase()

    /**
     * A refresh sends no offset and no known people; a load-more sends the current offset and the
     * data of the people already loaded, without the permission row.
     */
    private fun buildParams(isRefresh: Boolean): GetNearbyPeopleParams {
        return if (isRefresh) {
            val service = GetNearbyPeopleServiceParams(gender = filter.gender, status = filter.getStatus())
            GetNearbyPeopleParams(service, emptyList())
        } else {
            val service = GetNearbyPeopleServiceParams(offset, gender = filter.gender, status = filter.getStatus())
            val people = peopleCopy.filterIsInstance<NearbyPeople>().map { it.data }
            GetNearbyPeopleParams(service, people)
        }
    }

    /**
     * Returns a snapshot, so changes to it do not reach the backing list.
     */
    val peopleCopy: List<SealedNearbyPeople>
        get() = people.toList()

    fun loadMore() {
        // This is compared by reference, so only a reassigned filter, as from resetFilter, drops
        // the result; changed fields on the same object do not. Failures are posted either way.
        val currentFilter = filter

        useCase(buildParams(false)) {
            it.apply {
                either(
                        { failure -> failures.value = PageFailure(false, failure) },
                        { listEntity ->
                            // Drop results requested under a filter that has since changed
                            if (currentFilter !== filter) return@either

                            offset = listEntity.offset

                            val items = listEntity.list.map { NearbyPeople(it) }

                            people.addAll(items)

                            // Only the new items are posted, with false marking an appended page.
                            pages.value = PageList(items, listEntity.more, false)
                        }
                )
            }
        }
    }

    fun onPermissionChanged(hasPermission: Boolean) {
        LivingLog.e(TAG, "onPermissionChanged $hasPermission")
        // Repeated reports of the same value are ignored.
        if (permission.value == hasPermission) return
        permission.value = hasPermission
        if (hasPermission) {
            // This changes only the backing list; no new page is posted.
            val index = people.indexOfFirst { it is NearbyPermission }
            if (index > -1) {
                people.removeAt(index)
            }
        }
    }

    fun refresh() {
        val currentFilter = filter

        useCase(buildParams(true)) {
            it.apply {
                either(
                        { failure -> failures.value = PageFailure(true, failure) },
                        { listEntity ->
                            // Drop results requested under a filter that has since changed
                            if (currentFilter !== filter) return@either

                            offset = listEntity.offset

                            val items = listEntity.list.map { NearbyPeople(it) }

                            val list = mutableListOf<SealedNearbyPeople>()

                            // For example, three results with permission null or false give four
                            // rows, with the prompt row first. An empty result adds no prompt.
                            if (permission.value != true && items.isNotEmpty()) {
                                list.add(NearbyPermission)
                            }

                            list.addAll(items)

                            // The posted list and the new backing list are separate lists, so
                            // later appends leave the posted page unchanged.
                            val copy = list.toList()

                            people = copy.toMutableList()

                            pages.value = PageList(copy, listEntity.more, true)
                        }
                )
            }
        }
    }

    fun resetFilter() {
        filter = NearbyPeopleFilterManger.loadFilter()
    }

    fun saveFilter() {
        NearbyPeopleFilterManger.saveFilter(filter)
    }
}
