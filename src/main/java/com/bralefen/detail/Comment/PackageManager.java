package com.bralefen.detail.Comment;

import androidx.fragment.app.Fragment;

/**
 * The room's red packets.
 */
public class PackageManager {
    private final Fragment host;
    private final String roomId;
    private final boolean anchor;
    private boolean landscape;
    private boolean showing;
    private int queueNum;
    private long leftTime;

    public PackageManager(Fragment host, String roomId, boolean anchor) {
        this.host = host;
        this.roomId = roomId;
        this.anchor = anchor;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public boolean isShowing() {
        return showing;
    }

    /** How many red packets wait behind the one shown. */
    public void setQueueNum(int queueNum) {
        this.queueNum = queueNum;
    }

    /** Seconds until the shown packet opens. */
    public void updateLeftTime(long leftTime) {
        this.leftTime = leftTime;
    }

    public void onTimeUp() {
        leftTime = 0;
    }

    public void refresh() {
        showing = queueNum > 0 || leftTime > 0;
    }

    /** The popularity packet is gone. */
    public void clearRenqi() {
        queueNum = 0;
        leftTime = 0;
        showing = false;
    }
}
