package com.bralefen.virtualimage.listener;

/**
 * Hears how saving a virtual image ended: saved, or failed at the step it names.
 */
public interface IVirtualSaveStateListener {
    void onSuccess();

    void onFailed(int whichStep);
}
