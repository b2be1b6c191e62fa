/*
 * Wraps a single int type, fixed at construction and never changed.
 */
package com.bralefen.focuslottery.bean;

/**
 * A lottery change.
 */
public class LotteryEvent {
    public final int type
    ;public LotteryEvent(int type) { this.type = type; }

}
