package com.qihoo.qchatkit.common;

import android.os.Handler;
import android.os.Looper;

/** A handler of the main thread. */
public class WHandler extends Handler {
    public WHandler() {
        super(Looper.getMainLooper());
    }
}
