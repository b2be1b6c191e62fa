// Stand-in for the outside effect SDK's resource cache; it lets the app's code run, nothing is cached.
package com.toffee.manager;

public class ToffeeResourceCacheManager {
    private static final ToffeeResourceCacheManager INSTANCE = new ToffeeResourceCacheManager();
    private boolean initialized;

    public static ToffeeResourceCacheManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
