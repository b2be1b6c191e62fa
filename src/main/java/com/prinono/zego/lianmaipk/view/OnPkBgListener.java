package com.prinono.zego.lianmaipk.view;

/**
 * Told of the PK background's changes.
 */
public interface OnPkBgListener {
    void onBackgroundClick();

    void onSendPkAgain();

    void onAcceptPkAgain();

}
