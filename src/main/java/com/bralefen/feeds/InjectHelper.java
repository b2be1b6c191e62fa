package com.bralefen.feeds;

/**
 * Holds what the app hands the feeds feature.
 */
public class InjectHelper {
    public static final InjectHelper instance = new InjectHelper();

    private FeedsInterface feedsInterface;

    public void setFeedsInterface(FeedsInterface feedsInterface) {
        this.feedsInterface = feedsInterface;
    }
}
