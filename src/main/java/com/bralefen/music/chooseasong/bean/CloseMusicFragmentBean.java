package com.bralefen.music.chooseasong.bean;

/**
 * Posted to close the song chooser; type 1: the live it chose for has ended.
 */
public class CloseMusicFragmentBean {
    public final int type;

    public CloseMusicFragmentBean(int type) {
        this.type = type;
    }
}
