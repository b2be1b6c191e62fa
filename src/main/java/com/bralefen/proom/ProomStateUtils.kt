package com.bralefen.proom

/**
 * The link states of a party-room user (ProomDataCenter.getLinkState): none, applying for a seat,
 * or linked on a mic.
 */
class ProomStateUtils {
    fun isActive(state: Int): Boolean = state == LINKED

    companion object {
        const val IDLE = 0
        const val APPLYING = 1
        const val LINKED = 2

        @JvmField
        val helper = ProomStateUtils()
    }
}
