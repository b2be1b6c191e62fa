// Stand-in for the outside effect SDK's recording check; it lets the app's code run, there is nothing to check.
package com.toffee.manager;

import android.content.Context;

public class ToffeeRecordCheckHelper {
    public static void check(Context context) {
    }
}
