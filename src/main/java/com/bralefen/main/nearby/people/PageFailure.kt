/*
 * Pairs a load Failure with whether a refresh or a load-more produced it, and compares by value
 * over both fields.
 */
package com.bralefen.main.nearby.people

import com.bralefen.kotlin.Failure

class PageFailure(
        val isRefresh: Boolean,
        val failure: Failure
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PageFailure) return false

        if (isRefresh != other.isRefresh) return false
        if (failure != other.failure) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts the hash at 1 for a refresh or 0 otherwise, then mixes in the failure's hash.
        var result = if (isRefresh) 1 else 0
        result = 31 * result + failure.hashCode()
        return result
    }

    override fun toString(): String {
        return "PageFailure(isRefresh=$isRefresh, failure=$failure)"
    }
}
