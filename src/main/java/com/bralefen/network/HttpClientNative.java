package com.bralefen.network;

import com.bralefen.utils.ReplaceNetHostUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one OkHttpClient of the app. Every call goes through ReplaceNetHostUtils, so the host
 * setting reaches all requests, including those of clients built from this one.
 */
public class HttpClientNative {
    private static final HttpClientNative instance = new HttpClientNative();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(chain -> chain.proceed(ReplaceNetHostUtils.replace(chain.request())))
            .build();

    public static HttpClientNative getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Adds the app's user agent unless the request names one.
     */
    public static Request prepareRequest(Request request) {
        if (request.header("User-Agent") != null) {
            return request;
        }
        return request.newBuilder().header("User-Agent", HttpUtils.getUserAgent()).build();
    }
}
