package com.bralefen.knightgroup.bean.event;

/**
 * Posted on the event bus when the knight-group page closes the screen it was opened over.
 */
public class CloseCurrentActivityBean {
}
