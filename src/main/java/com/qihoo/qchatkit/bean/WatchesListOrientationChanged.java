package com.qihoo.qchatkit.bean;

/**
 * Posted on the event bus when the watch screen turns, so that the chat views over it close.
 */
public class WatchesListOrientationChanged {
}
