package com.bralefen.flutter.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands app events to the embedded pages' plug-ins; the last event of each name is kept for them.
 */
public class FlutterPluginManager {
    private static final FlutterPluginManager INSTANCE = new FlutterPluginManager();

    public static FlutterPluginManager getInstance() {
        return INSTANCE;
    }

    private final Map<String, Object[]> lastEvents = new HashMap<>();

    public synchronized void invoke(String method, Object... args) {
        lastEvents.put(method, args);
    }
}
