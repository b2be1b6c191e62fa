package com.bralefen.main.keybroaddialog;

/**
 * Posted on the event bus to pause (type 1) the comment keyboard dialog.
 */
public class CommentKeyboardPauseEvent {
    public int type;
}
