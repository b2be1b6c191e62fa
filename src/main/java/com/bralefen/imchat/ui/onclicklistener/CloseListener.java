package com.bralefen.imchat.ui.onclicklistener;

/**
 * Callback interface with a single no-argument method, onClose.
 */
public interface CloseListener {
    public abstract void onClose();
}
