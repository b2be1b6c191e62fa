package com.qihoo.qchat.net.http;

/**
 * The answer of a chat server request (HttpAdapter): the body text, or the error, on OkHttp's thread.
 */
public interface HttpCallback {
    void onHttpResponse(String response);

    void onHttpError(Exception e);
}
