package com.bralefen.guard.dialog.holder

/**
 * The guard views' shared helpers.
 */
abstract class VirtualBaseHolder {
    companion object {
        /** Seconds left as mm:ss, or h:mm:ss from an hour on; none left reads 00:00. */
        @JvmStatic
        fun formatTime(seconds: Long): String {
            val s = if (seconds > 0) seconds else 0
            val h = s / 3600
            return if (h > 0) String.format("%d:%02d:%02d", h, s % 3600 / 60, s % 60)
            else String.format("%02d:%02d", s / 60, s % 60)
        }
    }
}
