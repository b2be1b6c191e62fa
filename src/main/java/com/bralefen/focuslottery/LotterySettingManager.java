package com.bralefen.focuslottery;

import android.app.Activity;

/**
 * The anchor's lottery settings.
 */
public class LotterySettingManager {
    private final Activity activity
    ;public LotterySettingManager(Activity activity) { this.activity = activity; }

    private String roomId;
    private String instruction;
    private boolean started;
    private boolean enabled = true;

    /** Opens the lottery settings of the room. */
    public void show(String roomId) {
        this.roomId = roomId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isStarted() {
        return started;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void onLotteryStart() {
        started = true;
    }

    public void onLotteryEnd() {
        started = false;
    }

    public void onLotteryEnd(String instruction) {
        this.instruction = instruction;
        onLotteryEnd();
    }

    public void clear() {
        instruction = null;
        started = false;
    }

    public void release() {
        clear();
        roomId = null;
    }
}
