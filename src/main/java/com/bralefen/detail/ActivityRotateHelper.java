package com.bralefen.detail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns an activity between portrait, landscape and reverse landscape: by the phone's sensor while
 * enabled (enableSensor), or on request (toggleOrientation, forceLandscape); disableSensor locks the
 * current orientation.
 */
public class ActivityRotateHelper {
    private final Activity activity;
    private OrientationEventListener listener;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /** While locked the page keeps its orientation: the sensor turns nothing. */
    private boolean locked;
    /** The orientation the configuration last showed: until it turns, the page still counts as landscape. */
    private boolean shownLandscape;
    private RotateListener rotateListener;

    /** The page that turns: it can be asked to leave landscape, and whether it may turn. */
    public interface RotateListener {
        boolean tryExitLandscape();

        void setRotateEnabled(boolean enabled);

        boolean isRotateEnabled();

        boolean isLandscapeMode();
    }

    public ActivityRotateHelper(Activity activity) {
        this.activity = activity;
        if (activity != null && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            shownLandscape = true;
        }
    }

    public static boolean isLandscapeOrientation(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public static boolean isReverseLandscapeOrientation(int orientation) {
        return orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
    }

    /** Follows the sensor: the phone held on its side turns the page. */
    public void enableSensor() {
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
    public void disableSensor() {
        if (listener != null) {
            listener.disable();
        }
    }

    /** Toggles between portrait and landscape. */
    public void toggleOrientation() {
        apply(isLandscapeRequested() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** Turns to landscape. */
    public void forceLandscape() {
        apply(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /** The orientation asked for (ActivityInfo's portrait, landscape or reverse landscape). */
    public int getRequestedOrientation() {
        return orientation;
    }

    public boolean isLandscapeRequested() {
        return isLandscapeOrientation(orientation) || isReverseLandscapeOrientation(orientation);
    }

    /** The configuration changed: keep the orientation the system now shows. */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (!isLandscapeRequested()) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    /** Releases the sensor. */
    public void releaseSensor() {
        disableSensor();
        listener = null;
    }

    private void apply(int target) {
        if (target == orientation || activity == null || activity.isFinishing()) {
            return;
        }
        orientation = target;
        activity.setRequestedOrientation(target);
    }
    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }

    public void lockRotation() {
        locked = true;
        disableSensor();
    }

    public void unlockRotation() {
        locked = false;
        enableSensor();
    }

    public void lockOrientation() {
        lockRotation();
    }

    public void unlockOrientation() {
        unlockRotation();
    }

    public void disable() {
        lockRotation();
    }

    public void setRotateEnabled(boolean enabled) {
        if (enabled) {
            unlockRotation();
        } else {
            lockRotation();
        }
    }

    public boolean isRotationLocked() {
        return locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean canSwitchLandscape() {
        return !locked || isLandscape();
    }

    public boolean canSwitchPortrait() {
        return !locked || !isLandscape();
    }

    /** Landscape asked for, or still shown while the page turns back. */
    public boolean isLandscape() {
        return isLandscapeRequested() || shownLandscape;
    }

    /** The orientation as Configuration gives it: 2 landscape, 1 portrait. */
    public int getOrientation() {
        return isLandscapeRequested() ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    public void forcePortrait() {
        apply(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Turns back to portrait; true when the page was in landscape. */
    public boolean exitLandscape() {
        if (!isLandscapeRequested()) {
            return false;
        }
        forcePortrait();
        return true;
    }

    /** A new room: back to portrait, following the sensor again. */
    public void reset() {
        forcePortrait();
        unlockRotation();
    }

    /** Takes the new configuration; true when it turned the page between portrait and landscape. */
    public boolean isOrientationChanged(Configuration newConfig) {
        boolean before = shownLandscape;
        shownLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        onConfigurationChanged(newConfig);
        return before != shownLandscape;
    }

    public void release() {
        releaseSensor();
        rotateListener = null;
    }
}
