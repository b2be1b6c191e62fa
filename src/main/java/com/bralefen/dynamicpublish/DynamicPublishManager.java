package com.bralefen.dynamicpublish;


/**
 * The post being published in the background; told when the app comes back on which page.
 */
public class DynamicPublishManager {
    private static final DynamicPublishManager INSTANCE = new DynamicPublishManager();

    public static DynamicPublishManager getInstance() {
        return INSTANCE;
    }

    private String foregroundPage;

    public void onForeground(String page) {
        foregroundPage = page;
    }
}
