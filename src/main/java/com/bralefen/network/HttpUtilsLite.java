package com.bralefen.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device and the server's clock.
 */
public class HttpUtilsLite {
    /**
     * Server time minus local time, in ms, from the last reply that carried "time" (seconds).
     */
    private static volatile long serverTimeOffset;

    public static void setServerTime(long time) {
        serverTimeOffset = time * 1000 - System.currentTimeMillis();
    }

    /**
     * The server's time now, in ms.
     */
    public static long currentTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The active network's type as last read (getNetworkType's values), -1 before. */
    private static int networkType = -1;

    public static void updateNetworkState(Context context) {
        networkType = getNetworkType(context);
    }

    /**
     * 0 none, 2 mobile, 3 ethernet, 4 wimax, 5 wifi, 1 any other connection.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 3;
            case ConnectivityManager.TYPE_WIMAX:
                return 4;
            case ConnectivityManager.TYPE_WIFI:
                return 5;
            default:
                return 1;
        }
    }
}
