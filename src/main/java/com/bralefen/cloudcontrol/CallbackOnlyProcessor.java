package com.bralefen.cloudcontrol;

import com.bralefen.cloudcontrol.info.ControlDBInfo;

/**
 * A query processor that only hands the stored row to its callback.
 */
public abstract class CallbackOnlyProcessor {
    public abstract void onResult(ControlDBInfo info);
}
