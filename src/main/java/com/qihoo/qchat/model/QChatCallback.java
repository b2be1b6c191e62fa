package com.qihoo.qchat.model;

/**
 * The answer of a chat call: the result, or the server's errno and message (-1: no answer).
 */
public interface QChatCallback<T> {
    void onError(int errno, String errmsg);

    void onSuccess(T result);
}
