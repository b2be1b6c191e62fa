package com.bralefen.utils;

/**
 * Numbers read from server text.
 */
public class NumberUtils {

    /** The number in text, or def when it is empty or not a number. */
    public static long parseLong(String text, long def) {
        try {
            return text == null ? def : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int parseInt(String text, int def) {
        try {
            return text == null ? def : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float parseFloat(String text, float def) {
        try {
            return text == null || text.trim().isEmpty() ? def : Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * How long (ms) a gift of this price holds the full screen: none under 1000 coins, 5 s up to
     * 10000, 10 s above.
     */
    /** The age of someone born on date (in pattern), 0 when it does not parse. */
    public static int getAge(String pattern, String date) {
        try {
            java.util.Calendar born = java.util.Calendar.getInstance();
            born.setTime(new java.text.SimpleDateFormat(pattern, java.util.Locale.US).parse(date));
            java.util.Calendar now = java.util.Calendar.getInstance();
            int age = now.get(java.util.Calendar.YEAR) - born.get(java.util.Calendar.YEAR);
            int nowMonth = now.get(java.util.Calendar.MONTH), bornMonth = born.get(java.util.Calendar.MONTH);
            return nowMonth < bornMonth || (nowMonth == bornMonth && now.get(java.util.Calendar.DAY_OF_MONTH) < born.get(java.util.Calendar.DAY_OF_MONTH)) ? age - 1 : age;
        } catch (Exception e) {
            return 0;
        }
    }

    /** A count as lists show it: 12345 as "1.2万". */
    public static String formatCount(long count) {
        return count < 10000 ? String.valueOf(count) : String.format(java.util.Locale.US, "%.1f万", count / 10000f);
    }

    public static long displayTimeForAmount(long amount) {
        return amount < 1000 ? 0 : amount <= 10000 ? 5000 : 10000;
    }

    /** A count as the pages show it: up to 9999 as it is, then in units of 10000 (万) with one decimal. */
    public static String formatNumber(long n) {
        return formatCount(n).replace(".0万", "万");
    }

    public static String numberFormat(long count) {
        return formatCount(count);
    }
}
