package com.qihoo.qchat.net.http;

import com.bralefen.network.HttpClientNative;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpAdapter {
    /**
     * the client use to operate http requests .
     */
    private OkHttpClient client;

    /**
     * json type media type.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    /**
     * Construction method .
     */
    public HttpAdapter() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // The logging interceptor is added to the builder taken from HttpClientNative, so every
        // request made by this adapter logs at BASIC level.
        OkHttpClient.Builder builder = HttpClientNative.getInstance().getClient().newBuilder();
        builder.addInterceptor(logging);
        client = builder.build();
    }

    /**
     * post request method.
     * @param url request urls
     * @param requestBody request body
     * @param callback callback
     */
    private void postInternal(String url, RequestBody requestBody, final HttpCallback callback) {
        Request request;
        // Any exception while building the request is reported to the callback on the caller's
        // thread, and no request is sent.
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.post(requestBody);
            request = builder.build();
        } catch (final Exception e) {
            callback.onHttpError(e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Makes sure onHttpError always gets a non-null exception.
                if (e != null) {
                    callback.onHttpError(e);
                } else {
                    callback.onHttpError(new IOException("no-exception"));
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // When this check fails, the body is ignored and the error message is "HTTP "
                // followed by the value of response.code().
                if (response.isSuccessful()) {
                    // If there is no body, the callback still succeeds, with an empty string.
                    String responseStr = "";
                    if (response.body() != null) {
                        responseStr = response.body().string().
                                replace("\u82b1\u6912","\u54bf\u5440").
                                replace("\\u82b1\\u6912","\\u54bf\\u5440").
                                replace("\\u54bf\\u5440\\u53f0","\\u82b1\\u6912\\u53f0").
                                replace("\u54bf\u5440\u53f0",
                                        "\u82b1\u6912\u53f0");
                    }

                    callback.onHttpResponse(responseStr);
                } else {
                    response.close();
                    callback.onHttpError(new IOException("HTTP " + response.code()));
                }
            }
        });
    }

    /**
     * A method for post form.
     * @param url request urls
     * @param pairs request params
     * @param callback callback
     */
    public void postForm(String url, Map<String, String> pairs, HttpCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null or empty map still sends a POST with an empty form body.
        if (pairs != null && !pairs.isEmpty()) {
            for (Map.Entry<String, String> pair : pairs.entrySet()) {
                builder.add(pair.getKey(), pair.getValue());
            }
        }
        RequestBody formBody = builder.build();
        postInternal(url, formBody, callback);
    }

    /**
     * This method only supports the post 'application/json' request .
     * @param url request urls
     * @param json request json body
     * @param callback callback
     */
    public void postString(String url, String json, HttpCallback callback) {
        // The body is sent with the JSON media type and a UTF-8 charset. The json string is not
        // validated.
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        postInternal(url, body, callback);
    }
}
