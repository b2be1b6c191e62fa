package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

/**
 * The model of a reply: onAsyncResponse on the worker thread first, then onResponse on the main
 * thread; onFailure on the main thread with the errno and errmsg (errno -1 when no reply).
 */
public interface ModelRequestListener<T> {
    void onAsyncResponse(T response);

    void onResponse(T response);

    void onFailure(HttpError error, int errno, String msg, T response);
}
