package com.qihoo.qchat.model;

/**
 * The answer of an asynchronous chat call: its result, or the error code and message.
 */
public interface QChatCallback<T> {
    void onSuccess(T result);

    void onError(int errno, String errmsg);
}
