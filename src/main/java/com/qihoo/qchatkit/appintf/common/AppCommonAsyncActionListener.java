package com.qihoo.qchatkit.appintf.common;

/** The answer the app gives the chat kit for an asynchronous question. */
public interface AppCommonAsyncActionListener<T> {
    void onResponse(T result);
}
