package com.bralefen.network;

/**
 * Called on the main thread with the reply of a request.
 */
public interface HttpListener<T> {
    void onResponse(T response);

    void onFailure(HttpError error);
}
