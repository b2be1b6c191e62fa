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

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        AppEnvLite.setBackground(false);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        AppEnvLite.setBackground(true);
    }
}
