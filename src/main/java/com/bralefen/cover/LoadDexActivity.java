package com.bralefen.cover;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * Below Android 5 the app's secondary dex files load in a page of their own at first start.
 * From Android 5 on the system loads them, so they always count as installed.
 */
public class LoadDexActivity extends Activity {

    public static boolean isDexInstalled(Context context) {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean needWait(Context context) {
        return !isDexInstalled(context);
    }

    public static void waitForDexLoad(Context context) {
    }
}
