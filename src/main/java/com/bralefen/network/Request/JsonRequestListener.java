/*
 * Callbacks for JsonRequest; it invokes both of them on the main thread through postOnMain.
 */
package com.bralefen.network.Request;

import com.bralefen.network.HttpError;

import org.json.JSONObject;

public interface JsonRequestListener {
    void onSuccess(JSONObject json);

    void onError(HttpError error, int errno, String msg, JSONObject data);
}
