package com.bralefen.bean.event;

/**
 * Posted on the event bus when the watch screen's overlay is torn down or shows the finish view.
 */
public class PlayViewDestroy {
}
