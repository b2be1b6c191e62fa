package com.bralefen.bean.event;

/** Posted when the red dot of the share treasure box must be drawn again. */
public class RefreshShareTreasureBoxDot {
}
