package com.bralefen.feeds;

/**
 * The app's side of the feeds feature.
 */
public class FeedsInterfaceImpl implements FeedsInterface {
    public static final FeedsInterfaceImpl instance = new FeedsInterfaceImpl();
}
