package com.qihoo.qchatkit.manager;

/** The open chat's hooks: who hears that a message that opens once was opened. */
public class GroupManagerController {
    public interface OnBurstListener {
        void onBurst();
    }

    public static class InstanceHolder {
        public static final GroupManagerController groupManagerController = new GroupManagerController();
    }

    private OnBurstListener onBurstListener;

    public OnBurstListener getOnBurstListener() {
        return onBurstListener;
    }

    public void setOnBurstListener(OnBurstListener onBurstListener) {
        this.onBurstListener = onBurstListener;
    }
}
