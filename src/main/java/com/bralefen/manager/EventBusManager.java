package com.bralefen.manager;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus. Every caller gets the one bus, so events posted under one getter reach
 * subscribers registered under another.
 */
public class EventBusManager {

    private static final EventBusManager INSTANCE = new EventBusManager();

    private final EventBus eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }


    public EventBus getEventBus() {
        return eventBus;
    }

    /** The same bus, under the name the settings pages use. */
    public EventBus getDefaultBus() {
        return eventBus;
    }

    /** The same bus: the app posts and hears user events on its one bus. */
    public EventBus getUserBus() {
        return eventBus;
    }

    /** The same bus: network state changes go to the app's one bus. */
    public EventBus getNetworkBus() {
        return eventBus;
    }

    /** The same bus, under the short name many pages use. */
    public EventBus getBus() {
        return eventBus;
    }

    public void register(Object subscriber) {
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        eventBus.unregister(subscriber);
    }
}
