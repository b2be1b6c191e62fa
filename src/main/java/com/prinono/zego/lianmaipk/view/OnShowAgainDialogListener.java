package com.prinono.zego.lianmaipk.view;

/**
 * Asked before the "PK again" dialog shows, and told when it is done.
 */
public interface OnShowAgainDialogListener {
    void onDialogFinished();

    boolean shouldShowAgain();
}
