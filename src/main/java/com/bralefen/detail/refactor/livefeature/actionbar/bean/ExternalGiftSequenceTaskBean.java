package com.bralefen.detail.refactor.livefeature.actionbar.bean;

/**
 * The task of a one-tap gift sequence (the sequence's ext): how many sends are left and how many
 * seconds the button cools once none is.
 */
public class ExternalGiftSequenceTaskBean {
    public int usableNum;
    public int coolTime;
}
