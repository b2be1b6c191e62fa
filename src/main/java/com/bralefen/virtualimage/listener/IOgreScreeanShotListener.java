package com.bralefen.virtualimage.listener;

/**
 * Hears the end of a virtual image snapshot: the saved picture's path, or a failure.
 */
public interface IOgreScreeanShotListener {
    void onSuccess(String path);

    void onFailed();
}
