package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

import org.json.JSONObject;

/**
 * A JsonRequestListener that also gets the reply on the worker thread (onAsyncResponse), before
 * onResponse on the main thread.
 */
public abstract class JsonAsyncRequestListener implements JsonRequestListener {

    public abstract void onAsyncResponse(JSONObject json);

    public abstract void onResponse(JSONObject json);

    public abstract void onFailure(HttpError error, int errno, String msg, JSONObject data);

    public void onSuccessAsync(JSONObject json) {
        onAsyncResponse(json);
    }

    @Override
    public void onSuccess(JSONObject json) {
        onResponse(json);
    }

    @Override
    public void onError(HttpError error, int errno, String msg, JSONObject data) {
        onFailure(error, errno, msg, data);
    }
}
