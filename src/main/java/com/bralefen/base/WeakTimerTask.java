/*
 * Calls the target's onTimerTick on each timer run, holding the target only weakly so a scheduled
 * timer does not keep it alive.
 */
package com.bralefen.base;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

/**
 * A timer task that keeps its target weakly.
 */
public class WeakTimerTask extends TimerTask {
    public interface ITimerTask { void onTimerTick(); }
    private final WeakReference<ITimerTask> task
    ;public WeakTimerTask(ITimerTask task) { this.task = new WeakReference<>(task); }
    /**
     * Once the target is collected, each run does nothing; the task stays scheduled until it is
     * cancelled.
     */
    @Override public void run() { ITimerTask t = task.get()
    ;    if (t != null) { t.onTimerTick(); } }

}
