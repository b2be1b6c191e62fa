package com.bralefen.pk.linkpk.dialog;

/**
 * Told when the anchor closes the random match while it runs.
 */
public interface PkMatchingListener {
    void onPkMatchClosed();
}
