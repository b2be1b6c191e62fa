package com.bralefen.detail.backpack;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Closes the backpack screens opened over a room when the room finishes.
 */
public class BackpackActivityCloseManager {
    private static final List<WeakReference<Activity>> opened = new ArrayList<>();

    /** A backpack screen opened over the room. */
    public static void add(Activity activity) {
        opened.add(new WeakReference<>(activity));
    }

    public static void closeAll() {
        for (WeakReference<Activity> ref : opened) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        opened.clear();
    }
}
