// Stand-in for the outside effect SDK's filter list; it lets the app's code run, no filters are loaded.
package com.toffee.manager;

public class ToffeeFilterConfig {
    public static void init() {
    }
}
