package com.bralefen.main.activedialog;

/**
 * Posted on the event bus to close the activity dialogs shown over a screen.
 */
public class FinishDialogBean {
    public final boolean finish;

    public FinishDialogBean(boolean finish) {
        this.finish = finish;
    }
}
