package com.bralefen.network.Request;

import com.bralefen.network.HttpListener;

/**
 * An HttpListener of a download that also gets the file on the worker thread.
 */
public interface FileRequestListener<T> extends HttpListener<T> {
    void onAsyncResponse(T response);
}
