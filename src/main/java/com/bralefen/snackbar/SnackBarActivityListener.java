package com.bralefen.snackbar;

import android.content.Context;

/**
 * Set by the application: whether pages may show pushes, and where the focus dialog's confirm leads.
 */
public interface SnackBarActivityListener {

    boolean isEnabled();

    Context getContext();

    void startLiveNotification(Context context);
}
