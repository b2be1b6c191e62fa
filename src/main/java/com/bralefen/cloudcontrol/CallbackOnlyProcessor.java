package com.bralefen.cloudcontrol;

/**
 * A query processor that only hands the stored row to its callback.
 */
public abstract class CallbackOnlyProcessor {

}
