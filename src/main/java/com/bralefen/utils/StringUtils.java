package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

/**
 * String helpers over the app's resources.
 */
public class StringUtils {

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static String getString(int resId, Object... args) {
        return AppEnvLite.getContext().getString(resId, args);
    }

    /**
     * Escapes text so that it can stand inside a single- or double-quoted JavaScript string.
     */
    public static String escapeForJs(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length() + 8);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String join(Iterable<?> items, String separator) {
        return android.text.TextUtils.join(separator, items);
    }

    /** The page the game app is downloaded from. */
    public static String getGameDownloadUrl() {
        return "https://" + com.bralefen.network.HttpConstant.hHost + "/game/download";
    }

    /** The help centre; from says which page asks. */
    public static String getHelpUrl(int from) {
        return "https://h.liveapp.example/static/html/help/index.html?from=" + from;
    }

    /** The customer-service bot. */
    public static String getBotUrl() {
        return "https://h.liveapp.example/static/html/bot/index.html";
    }

    /** The list of the users who sent the most: of the live or of all time, of the signed-in user or not. */
    public static String getContributeListUrl(boolean live, boolean mine) {
        return "https://h.liveapp.example/static/html/contribute/index.html?live=" + (live ? 1 : 0) + "&mine=" + (mine ? 1 : 0);
    }

    /** What the display id (the short number of the user's page) is. */
    public static String getDisplayIdUrl() {
        return "https://h.liveapp.example/static/html/displayid/index.html";
    }

    /** The text cut to max characters, with "..." after it when cut and withDots; null reads "". */
    public static String ellipsize(String text, int max, boolean withDots) {
        if (text == null) {
            return "";
        }
        if (text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + (withDots ? "..." : "");
    }

    public static String formatString(int resId, String arg) {
        return getString(resId, arg);
    }

    /** An http(s) link. */
    public static boolean isValidUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A link the app opens: a web page or one of the app's own schemes. */
    public static boolean isValidScheme(String url) {
        return url != null && android.net.Uri.parse(url).getScheme() != null;
    }

    /** The url without the blanks around it. */
    public static String normalizeUrl(String url) {
        return url == null ? "" : url.trim();
    }

    public static String formatUrl(String url) {
        return normalizeUrl(url);
    }

    public static String checkUrl(String url) {
        return normalizeUrl(url);
    }

    /** The share text on one line. */
    public static String formatShareText(String text) {
        return text == null ? "" : text.replaceAll("\\s*\\n\\s*", " ").trim();
    }

    /** The page where coins are bought; from the room (live) or not. */
    public static String getCoinPageUrl(boolean live) {
        return "https://h.liveapp.example/static/html/coin/index.html?live=" + (live ? 1 : 0);
    }
}
