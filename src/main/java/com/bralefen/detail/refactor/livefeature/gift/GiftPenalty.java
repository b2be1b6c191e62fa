package com.bralefen.detail.refactor.livefeature.gift;

/**
 * A gift's penalty in a PK.
 */
public class GiftPenalty {
    /** 1: the penalty starts; 2: it ends. */
    public int state;
    public String effectId;
    /** Seconds. */
    public int duration;

    public boolean isStart() {
        return state == 1;
    }

    public boolean isEnd() {
        return state == 2;
    }
}
