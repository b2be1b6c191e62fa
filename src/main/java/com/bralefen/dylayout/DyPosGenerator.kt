package com.bralefen.dylayout

import java.util.TreeSet

/**
 * Hands out link positions from 1 up (0 is the seat owner's): b() takes the lowest free one, c()
 * gives one back, a() frees them all.
 */
class DyPosGenerator {
    private val taken = TreeSet<Int>()

    fun a() {
        taken.clear()
    }

    fun b(): Int {
        var pos = 1
        while (taken.contains(pos)) {
            pos++
        }
        taken.add(pos)
        return pos
    }

    fun c(pos: Int) {
        taken.remove(pos)
    }
}
