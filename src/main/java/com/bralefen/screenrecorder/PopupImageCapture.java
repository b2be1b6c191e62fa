package com.bralefen.screenrecorder;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Shows a screenshot of the live to share.
 */
public class PopupImageCapture {
    public static class CaptureEntry { }
    private final Activity activity
    ;public PopupImageCapture(Activity activity, boolean live, ViewGroup container) { this.activity = activity; }

}
