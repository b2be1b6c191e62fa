// Stand-in for the outside media engine's timer task; it lets the app's code run.
package com.utils.timer;

import java.util.TimerTask;

public abstract class BaseTimerTask extends TimerTask {
}
