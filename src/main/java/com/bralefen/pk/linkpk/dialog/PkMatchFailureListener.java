package com.bralefen.pk.linkpk.dialog;

/**
 * Told what the anchor does after a random match failed: try again, or give up.
 */
public interface PkMatchFailureListener {
    void retryPkMatchInvite();

    void onPkCancelled();
}
