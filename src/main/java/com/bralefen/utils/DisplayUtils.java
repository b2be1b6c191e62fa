package com.bralefen.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.bralefen.env.AppEnvLite;

/**
 * Screen size and orientation of the app's display.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return AppEnvLite.getContext().getResources().getDisplayMetrics();
    }

    public static boolean isLandscape() {
        return AppEnvLite.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A tablet: the screen's smallest side is at least 600dp. */
    public static boolean isTabletMode(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the activity's window shows a navigation bar below its content. */
    public static boolean hasNavigationBar(android.app.Activity activity) {
        if (activity == null) {
            return false;
        }
        android.util.DisplayMetrics real = new android.util.DisplayMetrics();
        android.util.DisplayMetrics shown = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(shown);
        return real.heightPixels > shown.heightPixels || real.widthPixels > shown.widthPixels;
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The whole display's height, the navigation bar's part included. */
    public static int getRealScreenHeight() {
        DisplayMetrics real = new DisplayMetrics();
        ((android.view.WindowManager) AppEnvLite.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(real);
        return real.heightPixels;
    }

    /** Whether a navigation bar takes its part of the display (the app's height is less than the whole). */
    public static boolean isNavigationBarShown() {
        return getRealScreenHeight() > getScreenHeight();
    }

    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return AppEnvLite.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** True for a video narrower than 9:16 (e.g. 720x1440), which is shown whole rather than cropped. */
    public static boolean isNarrowRatio(int width, int height) {
        return width * 16 < height * 9;
    }

    /** The width of a 9:16 portrait column as tall as the given long side. */
    public static int getPortraitWidth(int longSide) {
        return longSide * 9 / 16;
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    /** A nearly square screen (a folding phone opened): its long side is less than 4/3 of its short one. */
    public static boolean isSquareScreen(int width, int height) {
        return Math.max(width, height) * 3 < Math.min(width, height) * 4;
    }

    /** A dialog docked at the side in landscape is as wide as the screen's short side. */
    public static int getLandscapeDialogWidth() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static boolean isPortrait() {
        return !isLandscape();
    }

    public static float getDimension(int resId) {
        return AppEnvLite.getContext().getResources().getDimension(resId);
    }

    /** A video wider than tall, shown in a band over the room's background picture. */
    public static boolean isWideScreen(int width, int height) {
        return width > height;
    }

    /** Hides (or shows again) the status bar over the activity's content. */
    public static void setFullScreen(android.app.Activity activity, boolean fullScreen) {
        if (activity == null) {
            return;
        }
        if (fullScreen) {
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** Lays the activity's content under a transparent status bar, or back below it. */
    public static void setImmersive(android.app.Activity activity, boolean immersive) {
        if (activity == null) {
            return;
        }
        android.view.View decor = activity.getWindow().getDecorView();
        int flags = android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(immersive ? decor.getSystemUiVisibility() | flags : decor.getSystemUiVisibility() & ~flags);
        activity.getWindow().setStatusBarColor(immersive ? android.graphics.Color.TRANSPARENT : android.graphics.Color.BLACK);
    }

    /** Turns the activity to landscape, or back to portrait. */
    public static void setLandscape(android.app.Activity activity, boolean landscape) {
        if (activity != null) {
            activity.setRequestedOrientation(landscape ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
