package com.bralefen.push.core;

/**
 * The long connection's settings for this app: the app id its packets carry.
 */
public class DefaultClientConfig {
    public static final DefaultClientConfig config = new DefaultClientConfig(2080);

    private final int appId;

    public DefaultClientConfig(int appId) {
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }
}
