package com.bralefen.network;

import android.os.Build;

import java.util.Map;

import okhttp3.HttpUrl;

public class HttpUtils {

    /**
     * The url with the params added to its query, in the map's order.
     */
    public static String buildUrl(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    builder.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        }
        return builder.build().toString();
    }

    public static String getUserAgent() {
        return "Lite/Android " + Build.VERSION.RELEASE + " (" + Build.MODEL + ")";
    }

    /** The app facts sent with requests and handed to the web pages. */
    public static com.bralefen.utils.ExtraInfo getExtraInfo() {
        com.bralefen.utils.ExtraInfo info = new com.bralefen.utils.ExtraInfo();
        info.version = com.bralefen.env.AppEnvLite.getVersionName();
        info.channel = com.bralefen.env.AppEnvLite.getChannel();
        info.network = HttpUtilsLite.getNetworkType(com.bralefen.env.AppEnvLite.getContext());
        return info;
    }
}
