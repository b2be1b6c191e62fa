/*
 * Passes the raw OkHttp Response to a ModelRequestListener. onResponse copies the response with
 * its body read fully into memory, calls onAsyncResponse on the calling thread, then posts
 * onResponse to the main thread. Failures post onFailure with errno -1.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Hands the listener the whole response, its body read into memory so that it outlives the call.
 */
public class OriginalRequest extends HttpRequest<Response> {
    private final ModelRequestListener<Response> listener;

    public OriginalRequest(String url, ModelRequestListener<Response> listener) {
        super(0, url, null);
        this.listener = listener;
    }

    @Override
    public void onFailure(final HttpError e) {
        super.onFailure(e);
        if (retrysuccess || listener == null) {
            return;
        }
        postOnMain(() -> listener.onFailure(e, -1, null, null));
    }

    @Override
    public void onResponse(Response response) {
        if (listener == null) {
            return;
        }
        try {
            ResponseBody body = response.body();
            // bytes() reads the whole body, so the copy's body stays readable after the call
            // finishes. A read error is routed to onFailure.
            final Response copy = response.newBuilder()
                    .body(body == null ? null : ResponseBody.create(body.contentType(), body.bytes()))
                    .build();
            listener.onAsyncResponse(copy);
            postOnMain(() -> listener.onResponse(copy));
        } catch (IOException e) {
            onFailure(new HttpError(e));
        }
    }
}
