package com.bralefen.dylayout

import java.util.TreeSet

/**
 * Hands out link positions from 1 up (0 is the seat owner's): takePosition() takes the lowest free
 * one, releasePosition() gives one back, releaseAll() frees them all.
 */
class DyPosGenerator {
    private val taken = TreeSet<Int>()

    fun releaseAll() {
        taken.clear()
    }

    fun takePosition(): Int {
        var pos = 1
        while (taken.contains(pos)) {
            pos++
        }
        taken.add(pos)
        return pos
    }

    fun releasePosition(pos: Int) {
        taken.remove(pos)
    }
}
