package com.bralefen.mytaskredpoint;

/**
 * Posted on the app's bus when the knight group's available cards change: their count.
 */
public class QSTEventBusBean {
    public int count;

    public QSTEventBusBean(int count) {
        this.count = count;
    }
}
