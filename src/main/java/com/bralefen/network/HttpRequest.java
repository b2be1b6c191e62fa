package com.bralefen.network;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One call to a server: method 0 is GET, 1 POST. HttpClient sends it and hands the reply to
 * onResponse, or a transport error to onFailure, on its worker thread.
 */
public class HttpRequest<T> {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected final int method;
    private String url;
    protected HttpListener<T> mListener;
    protected final Map<String, String> mGetParams = new LinkedHashMap<>();
    protected final Map<String, String> mPostParams = new LinkedHashMap<>();
    protected final Map<String, Object> mSecurityPostParams = new LinkedHashMap<>();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private boolean retry = true;
    private boolean retried;
    private boolean noCache;
    /**
     * Set when a failed request was sent again; the second attempt then answers the listener.
     */
    protected boolean retrysuccess;

    public HttpRequest(int method, String url, HttpListener<T> listener) {
        this.method = method;
        this.url = url;
        this.mListener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addGetParameter(String key, String value) {
        mGetParams.put(key, value);
    }

    public void addPostParameter(String key, String value) {
        mPostParams.put(key, value);
    }

    public void addSecurityPostParameter(String key, Object value) {
        mSecurityPostParams.put(key, value);
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    public void setNoCache(boolean noCache) {
        this.noCache = noCache;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public Map<String, String> getGetParams() {
        return mGetParams;
    }

    public Headers getRequestHeaders() {
        return Headers.of(mHeaders);
    }

    /**
     * The form of the post parameters; GET requests have no body.
     */
    public RequestBody getRequestBody() {
        if (method == 0) {
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : mPostParams.entrySet()) {
            if (e.getValue() != null) {
                builder.add(e.getKey(), e.getValue());
            }
        }
        return builder.build();
    }

    /**
     * The url and parameters, for the log.
     */
    public String getRequestData() {
        return getClass().getSimpleName() + ":" + url + " get=" + mGetParams + " post=" + mPostParams + " ";
    }

    protected void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Sends the request once more after its first transport error, unless setRetry(false).
     */
    public void onFailure(HttpError e) {
        retrysuccess = false;
        if (retry && !retried) {
            retried = true;
            retrysuccess = true;
            HttpClient.addRequest(this);
        }
    }

    /**
     * The reply is dropped unless a subclass reads it.
     */
    public void onResponse(Response response) {
    }
}
