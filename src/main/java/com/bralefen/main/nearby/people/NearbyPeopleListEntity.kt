/*
 * One page of nearby people, whether more remain, and the offset for the next page.
 */
package com.bralefen.main.nearby.people

data class NearbyPeopleListEntity(
        val list: List<NearbyPeopleEntity>,
        val more: Boolean,
        val offset: String
)
