package com.bralefen.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bralefen.env.AppEnvLite;

/**
 * Follows the whole app going to the background and coming back.
 */
public class ApplicationLifeCycleListener implements LifecycleObserver {

    public static final ApplicationLifeCycleListener instance = new ApplicationLifeCycleListener();

    private volatile boolean active;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        update(true);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        update(false);
    }

    /** Whether the app is in the foreground. */
    public boolean isActive() {
        return active;
    }

    /** Takes the app's state (foreground or not) again, as after the long connection came back. */
    public void update(boolean active) {
        this.active = active;
        AppEnvLite.setBackground(!active);
    }
}
