package com.bralefen.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    private final EventBus userBus = new EventBus();
    private final EventBus networkBus = new EventBus();

    public EventBus getEventBus() {
        return eventBus;
    }

    public EventBus getUserBus() {
        return userBus;
    }

    public EventBus getNetworkBus() {
        return networkBus;
    }
}
