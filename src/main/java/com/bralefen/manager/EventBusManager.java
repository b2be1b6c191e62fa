package com.bralefen.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus.
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final EventBus userBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
    private final EventBus networkBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * Changes of the signed-in user's state (UserStateBean).
     */
    public EventBus getUserBus() {
        return userBus;
    }

    /**
     * Changes of the device's network (NetWorkBean).
     */
    public EventBus getNetworkBus() {
        return networkBus;
    }
}
