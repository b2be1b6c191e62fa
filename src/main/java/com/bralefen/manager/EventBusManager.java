package com.bralefen.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * One EventBus per topic.
 */
public class EventBusManager {
    private static final EventBusManager instance = new EventBusManager();

    private final EventBus userBus = new EventBus();
    private final EventBus networkBus = new EventBus();

    public static EventBusManager getInstance() {
        return instance;
    }

    public EventBus getUserBus() {
        return userBus;
    }

    public EventBus getNetworkBus() {
        return networkBus;
    }
}
