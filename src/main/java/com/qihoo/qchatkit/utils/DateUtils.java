package com.qihoo.qchatkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times of chat messages (seconds). */
public class DateUtils {
    /** Messages further apart than this get their own time line. */
    private static final long GAP_SECONDS = 5 * 60;

    /** Today's messages show the time, older ones the date too. */
    public static String getTimestampString(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(seconds * 1000);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static boolean isShowEnough(long time, long previous) {
        return Math.abs(time - previous) > GAP_SECONDS;
    }
}
