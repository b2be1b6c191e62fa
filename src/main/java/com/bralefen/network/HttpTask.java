package com.bralefen.network;

import okhttp3.Call;

/**
 * A request on its way; cancel() drops it and its callbacks.
 */
public class HttpTask {
    private final Call call;

    HttpTask(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
