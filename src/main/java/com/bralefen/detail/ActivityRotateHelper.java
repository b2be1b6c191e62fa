package com.bralefen.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns an activity between portrait, landscape and reverse landscape: by the phone's sensor while
 * enabled (E), or on request (r toggles, s goes landscape); F locks the current orientation.
 */
public class ActivityRotateHelper {
    private final Activity activity;
    private OrientationEventListener listener;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public ActivityRotateHelper(Activity activity) {
        this.activity = activity;
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public static boolean C(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static boolean D(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /** Follows the sensor: the phone held on its side turns the page. */
    public void E() {
        if (activity == null) {
            return;
        }
        if (listener == null) {
            listener = new OrientationEventListener(activity) {
                @Override
                public void onOrientationChanged(int degrees) {
                    if (degrees == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    if (degrees > 60 && degrees < 120) {
                        apply(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (degrees > 240 && degrees < 300) {
                        apply(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (degrees < 30 || degrees > 330) {
                        apply(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            };
        }
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    /** Stops following the sensor; the page keeps its orientation. */
    public void F() {
        if (listener != null) {
            listener.disable();
        }
    }

    /** Toggles between portrait and landscape. */
    public void r() {
        apply(w() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Turns to landscape. */
    public void s() {
        apply(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** The orientation asked for (ActivityInfo's portrait, landscape or reverse landscape). */
    public int v() {
        return orientation;
    }

    public boolean w() {
        return C(orientation) || D(orientation);
    }

    /** The configuration changed: keep the orientation the system now shows. */
    public void x(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (!w()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /** Releases the sensor. */
    public void y() {
        F();
        listener = null;
    }

    private void apply(int target) {
        if (target == orientation || activity == null || activity.isFinishing()) {
            return;
        }
        orientation = target;
        activity.setRequestedOrientation(target);
    }
}
