/*
 * Dispatches each message to an IHandler held through a weak reference, on the main looper by
 * default or on a given one. Once the owner is collected, messages still queued are dropped
 * instead of delivered.
 */
package com.bralefen.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages do not keep an activity alive.
 */
public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMessage(Message msg) throws UnsupportedEncodingException;
    }

    private final WeakReference<IHandler> owner;

    public WeakHandler(IHandler handler) {
        this(handler, Looper.getMainLooper());
    }

    public WeakHandler(IHandler handler, Looper looper) {
        super(looper);
        owner = new WeakReference<>(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        IHandler h = owner.get();
        // The owner was garbage collected, so the message is ignored.
        if (h == null) {
            return;
        }
        try {
            h.handleMessage(msg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
