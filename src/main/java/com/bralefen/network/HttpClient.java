/*
 * Turns an HttpRequest into an OkHttp request and enqueues it on the shared client from
 * HttpClientNative. Every public entry leads to execute(request, withUser), and the one-argument
 * forms pass true. execute builds the request with buildRequest, may add the Cookie header, lets
 * prepareRequest fill in the user agent, and enqueues the call. The reply or transport error then
 * goes back to the same HttpRequest, and the returned HttpTask can cancel the call.
 */
package com.bralefen.network;

import android.text.TextUtils;

import com.bralefen.user.UserUtilsLite;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends HttpRequests on OkHttp's worker threads. The signed-in user goes along as the cookies
 * userId and token, except for requests sent with withUser false (files from other hosts).
 */
public class HttpClient {

    public static HttpTask addRequest(HttpRequest request) {
        return execute(request, true);
    }

    public static HttpTask send(HttpRequest request) {
        return execute(request, true);
    }

    public static HttpTask send(HttpRequest request, boolean withUser) {
        return execute(request, withUser);
    }

    public static HttpTask execute(HttpRequest request) {
        return execute(request, true);
    }

    public static HttpTask addFileRequest(HttpRequest request, boolean withUser) {
        return execute(request, withUser);
    }

    public static HttpTask execute(final HttpRequest request, boolean withUser) {
        Request.Builder builder = buildRequest(request).newBuilder();
        if (withUser && UserUtilsLite.isLoggedIn()) {
            // header() replaces any Cookie the request set with addHeader. A signed-out user sends
            // no cookie at all.
            builder.header("Cookie", "userId=" + UserUtilsLite.getUserId() + "; token=" + UserUtilsLite.getToken());
        }
        // prepareRequest runs after the cookie is added and keeps a User-Agent that the request
        // supplied itself.
        Call call = HttpClientNative.getInstance().getClient().newCall(HttpClientNative.prepareRequest(builder.build()));
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call reports nothing, so HttpRequest.onFailure's single resend is
                // also skipped.
                if (!call.isCanceled()) {
                    request.onFailure(new HttpError(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!call.isCanceled()) {
                        request.onResponse(response);
                    }
                } finally {
                    // The body is closed as soon as onResponse returns, even if it throws, so a
                    // subclass must read the whole body inside onResponse.
                    response.close();
                }
            }
        });
        return new HttpTask(call);
    }

    /**
     * The OkHttp request of an HttpRequest: its url with the GET parameters, its headers and,
     * for POST, its body.
     */
    public static Request buildRequest(HttpRequest<?> request) {
        // HttpUrl.get throws on a malformed url, so the caller sees the exception before anything
        // is enqueued.
        HttpUrl url = HttpUrl.get(request.getUrl());
        HttpUrl.Builder urlBuilder = url.newBuilder();
        for (Map.Entry<String, String> e : request.getGetParams().entrySet()) {
            // Entries with an empty key or a null value are dropped and the rest are added to any
            // existing query. For example, {a=1, ""=x, b=null} adds only a=1.
            if (!TextUtils.isEmpty(e.getKey()) && e.getValue() != null) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).headers(request.getRequestHeaders());
        if (request.isNoCache()) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        // Only method 1 gets a body. Any other method stays OkHttp's default GET.
        if (request.getMethod() == 1) {
            builder.post(request.getRequestBody());
        }
        return builder.build();
    }
}
