package com.bralefen.lashou;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pages that tell the noble (lashou) server of the room the user watches; the watching page
 * registers while it lives.
 */
public class NobleIdGlobalState {
    private static final CopyOnWriteArrayList<NobleIdStateListener> listeners = new CopyOnWriteArrayList<>();

    public interface NobleIdStateListener {
        void notifyLashouServer();
    }

    public static void addListener(NobleIdStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(NobleIdStateListener listener) {
        listeners.remove(listener);
    }
}
