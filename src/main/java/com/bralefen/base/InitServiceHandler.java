/*
 * Holds the context, service connection and weak handler given at construction. sendMessage posts
 * a message with the given what and object to that handler. The connect and disconnect callbacks
 * store or clear the bound service's binder.
 */
package com.bralefen.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the application's start work to its handler and keeps the background service's binder.
 */
public class InitServiceHandler {
    private final Context context;
    private final ServiceConnection connection;
    private final WeakHandler handler;
    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected.
     */
    private IBinder service;

    public InitServiceHandler(Context context, ServiceConnection connection, WeakHandler handler) {
        this.context = context;
        this.connection = connection;
        this.handler = handler;
    }

    public void sendMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = service;
    }

    public void onServiceDisconnected() {
        service = null;
    }
}
