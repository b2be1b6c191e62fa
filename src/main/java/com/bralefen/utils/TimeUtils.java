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

    /**
     * The time of "yyyy-MM-dd HH:mm:ss" in milliseconds; a number is taken as it is; 0 when
     * neither.
     */
    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time).getTime();
            } catch (java.text.ParseException e1) {
                return 0;
            }
        }
    }

    /**
     * A time as a list shows it: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd". Seconds
     * are taken for milliseconds.
     */
    public static String formatShowTime(long time) {
        if (time < 9999999999L) {
            time *= 1000;
        }
        String today = formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
        String day = formatTime(time, "yyyy-MM-dd");
        if (day.equals(today)) {
            return formatTime(time, "HH:mm");
        }
        return day.substring(0, 4).equals(today.substring(0, 4)) ? formatTime(time, "MM-dd HH:mm") : day;
    }

    /** How long ago a time was: "刚刚", "n分钟前", "n小时前", else the list's time. */
    public static String formatTimeAgo(long time) {
        long millis = time < 9999999999L ? time * 1000 : time;
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        return minutes < 24 * 60 ? minutes / 60 + "小时前" : formatShowTime(time);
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

    /** A time (seconds, or milliseconds) in the pattern. */
    public static String formatDate(long time, String pattern) {
        return formatTime(time < 9999999999L ? time * 1000 : time, pattern);
    }

    public static String format(long time, String pattern) {
        return formatDate(time, pattern);
    }

    /** A time as text (a number, or "yyyy-MM-dd HH:mm:ss") in the pattern; "" when it is neither. */
    public static String formatDate(String time, String pattern) {
        long t = parseTime(time);
        return t == 0 ? "" : formatDate(t, pattern);
    }

    public static String convertDate(String time, String pattern) {
        return formatDate(time, pattern);
    }

    /** Whether the moment (ms) falls on today. */
    public static boolean isToday(long millis) {
        return formatTime(millis, "yyyyMMdd").equals(formatTime(System.currentTimeMillis(), "yyyyMMdd"));
    }
}
