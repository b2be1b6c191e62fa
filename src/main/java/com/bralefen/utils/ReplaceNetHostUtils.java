package com.bralefen.utils;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Points the app's requests at the server stand-in on this machine. The setting is the system
 * property "lite.server.port": when set, every request goes to http://127.0.0.1:port with its
 * path and query kept and its original host in the Host header; when not set, nothing changes.
 */
public class ReplaceNetHostUtils {
    public static final String PORT_PROPERTY = "lite.server.port";

    private static volatile int port = -1;

    /**
     * Reads the setting.
     */
    public static void init() {
        String value = System.getProperty(PORT_PROPERTY);
        int p = -1;
        if (value != null && !value.trim().isEmpty()) {
            try {
                p = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                LivingLog.log("ReplaceNetHostUtils", "bad " + PORT_PROPERTY + ": " + value);
            }
        }
        port = p;
    }

    /**
     * The setting may have changed while the app was away, so it is read again.
     */
    public static void onForeground() {
        init();
    }

    /**
     * Nothing to do: the setting is read again on the next foreground.
     */
    public static void onBackground() {
    }

    public static Request replace(Request request) {
        if (port < 0) {
            init();
        }
        if (port <= 0) {
            return request;
        }
        HttpUrl url = request.url();
        HttpUrl local = url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
        Request.Builder builder = request.newBuilder().url(local);
        if (request.header("Host") == null) {
            builder.header("Host", url.host());
        }
        return builder.build();
    }
}
