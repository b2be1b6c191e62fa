package com.bralefen.cloudcontrol.info;

/** Posted on the app's bus once the cloud settings have been fetched. */
public class CloudControlState {
    public final boolean success;

    public CloudControlState(boolean success) {
        this.success = success;
    }
}
