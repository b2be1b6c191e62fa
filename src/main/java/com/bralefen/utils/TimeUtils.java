package com.bralefen.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Month, day and time of a moment (ms). */
    public static String formatTime(long millis) {
        return formatTime(millis, "MM-dd HH:mm");
    }

    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        if (s >= 3600) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(java.util.Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /**
     * A clock in seconds moved to a server time: the time given (in seconds, or milliseconds from 10^12 on) when it
     * is later than the clock, else the clock.
     */
    public static long correctTime(long timestamp, long current) {
        long seconds = timestamp >= 1000000000000L ? timestamp / 1000 : timestamp;
        return Math.max(seconds, current);
    }
}
