/*
 * Plain-text HTTP request that hands the raw response body to the listener on the main thread.
 * onResponse checks the listener, the response and its success status, then reads the body through
 * readBody. Each failure goes to onFailure with a numeric HttpError code, and onFailure logs it
 * before posting it to the listener. Unlike the security requests, the body is not decrypted; only
 * the four fixed replacements are applied.
 */
package com.bralefen.network.Request;

import com.engine.logfile.LogManagerLite;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.HttpRequest;

import java.io.IOException;

import okhttp3.Response;

public class StringRequest extends HttpRequest<String> {


    public StringRequest(String url,
                         HttpListener listener) {
        // Defaults the method to 0.
        this(0, url, listener);

    }


    public StringRequest(int method, String url,
                         HttpListener listener) {
        super(method, url, listener);
    }

    /**
     * The listener is called through postOnMain, so UI code can use the result directly.
     */
    protected void deliverResponse(final String result) {
        postOnMain(new Runnable() {

            @Override
            public void run() {
                mListener.onResponse(result);
            }
        });
    }

    protected String readBody(Response response) {
        if (response == null) {
            return null;
        } else {
            try {
                String data = response.body().string();
                // The order matters: the last two replacements undo the first two where the
                // replaced text is followed by a further character or escape.
                data = data.replace("甲乙", "丙丁");
                data = data.replace("\\u7532\\u4e59", "\\u4e19\\u4e01");
                data = data.replace("\\u4e19\\u4e01\\u53f0", "\\u7532\\u4e59\\u53f0");
                data = data.replace("丙丁台", "甲乙台");
                return data;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

    }


    @Override
    public void onFailure(final HttpError error) {
        try {
            // Logging runs before the listener check, so failures are recorded even with no
            // listener. Logging errors are caught so they cannot stop delivery.
            LogManagerLite.getInstance().reportHttp(LogManagerLite.getInstance().buildLogMessage(getRequestData(), null, 0, error.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener == null) {
            return;
        }

        postOnMain(new Runnable() {

            @Override
            public void run() {
                mListener.onFailure(error);
            }
        });

    }

    @Override
    public void onResponse(Response response) {
        if (mListener == null) {
            return;
        }
        if (response == null) {
            // A missing response and a non-2xx status both use code 1.
            onFailure(new HttpError("", 1));
            return;
        }
        if (!response.isSuccessful()) {
            onFailure(new HttpError("", 1));
            return;
        }
        String content = readBody(response);

        if (content == null) {
            // Code 2 marks a body that could not be read, which readBody signals by returning
            // null.
            onFailure(new HttpError("", 2));
            return;
        }
        deliverResponse(content);
    }

}
