// Stand-in for the outside effect SDK's unfinished-recording recovery; it lets the app's code run, there is nothing to recover.
package com.toffee.manager;

public class ToffeeRecordRecoverManger {
    public static void check() {
    }
}
