/*
 * Maps the filter's online flag to a request status, 1 or 0.
 */
@file:JvmName("NearbyPeopleViewModelKt")

package com.bralefen.main.nearby.people

fun NearbyPeopleFilter.getStatus(): Int {
    return if (onLine) 1 else 0
}
