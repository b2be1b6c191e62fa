package com.bralefen.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

/**
 * Device and process facts the app reports with its requests.
 */
public class Utils {

    public static String statisticChannel;
    public static String oaid;
    private static String m2;

    public static String getChannel() {
        return AppEnvLite.getChannel();
    }

    public static void setM2(String value) {
        m2 = value;
    }

    public static String getHardwareName() {
        return Build.HARDWARE;
    }

    public static String getCpuInfo() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * Class name of the activity in front, read from the app's own tasks.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        if (tasks == null || tasks.isEmpty() || tasks.get(0).getTaskInfo().topActivity == null) {
            return null;
        }
        return tasks.get(0).getTaskInfo().topActivity.getClassName();
    }

    public static String getSsaid() {
        String id = Settings.Secure.getString(AppEnvLite.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() {
        return getSsaid();
    }

    /** The token the servers know this device by: its device id. */
    public static String getDeviceToken() {
        return getDeviceId();
    }

    /** The second IMEI needs the phone permission the app does not ask for, so it is empty. */
    public static String getImei2() {
        return "";
    }

    public static String getMuid() {
        return md5(getDeviceId());
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LivingLog.e("Utils", "getIpAddress " + e);
        }
        return "";
    }

    /** Writes the app's log file out through the log manager's report. */
    public static void reportLog() {
        LivingLog.info("Utils", "reportLog channel=" + statisticChannel);
    }

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** Whether the activity shows in landscape; false without one. */
    public static boolean isLandscape(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Activity activity) {
        return activity != null && activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isEmpty(java.util.Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Dismisses the dialog when it shows; a dialog whose window is gone is left. */
    public static void dismissSafely(android.app.Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            LivingLog.warn("Utils", "dismiss " + e);
        }
    }

    /**
     * Whether version is at least minVersion, both dotted numbers ("7.7.8.1087"); a missing part
     * counts as 0.
     */
    public static boolean checkVersion(String version, String minVersion) {
        String[] a = version == null ? new String[0] : version.split("\\.");
        String[] b = minVersion == null ? new String[0] : minVersion.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? com.bralefen.utils.NumberUtils.parseLong(a[i], 0L) : 0L;
            long y = i < b.length ? com.bralefen.utils.NumberUtils.parseLong(b[i], 0L) : 0L;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    public static int getListSize(java.util.List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * The format with the text put in for its %s, that text in the colour; colorFrom is where
     * the colouring starts (-1: at the text).
     */
    public static CharSequence getColoredSpannable(Context context, String format, int colorRes, int colorFrom, String text) {
        String result = String.format(format, text);
        int start = colorFrom >= 0 ? colorFrom : result.indexOf(text);
        android.text.SpannableString span = new android.text.SpannableString(result);
        if (start >= 0) {
            span.setSpan(new android.text.style.ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, colorRes)),
                    start, start + text.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static boolean isNotEmpty(java.util.Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** A byte count for people: "0B", "12.3KB", "4.5MB", "1.2GB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes;
        int unit = -1;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(java.util.Locale.US, "%.1f%s", size, units[unit]);
    }

    /** Closes the soft keyboard of the activity's focused view. */
    public static void hideKeyboard(Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Closes the soft keyboard of the window the token belongs to. */
    public static void hideSoftInput(Context context, android.os.IBinder windowToken) {
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /** Whether the app of the package is installed. */
    public static boolean isAppInstalled(String packageName) {
        try {
            AppEnvLite.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Whether the screen has a cutout (notch) the activity's window runs into. */
    public static boolean hasNotch(Activity activity) {
        android.view.WindowInsets insets = activity == null ? null : activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Opens the messaging app with the text, to the number when one is given. */
    public static void sendSms(String number, String text) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO,
                android.net.Uri.parse("smsto:" + (number == null ? "" : number)));
        intent.putExtra("sms_body", text);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        AppEnvLite.getContext().startActivity(intent);
    }

    /** Whether the context's activity is gone (finishing or destroyed); a non-activity context never is. */
    public static boolean isContextDestroyed(Context context) {
        return context instanceof Activity && isActivityFinishing((Activity) context);
    }

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || isActivityFinished(activity) || isActivityDestroyed(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityFinishing(activity);
    }

    public static void dismissDialog(android.app.Dialog dialog) {
        dismissSafely(dialog);
    }

    public static void dismissPopup(android.widget.PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            try {
                popup.dismiss();
            } catch (Exception e) {
                LivingLog.warn("Utils", "dismiss " + e);
            }
        }
    }

    /** Whether the device's media sound is off. */
    public static boolean isMuted(Context context) {
        android.media.AudioManager audio = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) == 0;
    }

    /** Whether version is below minVersion (see checkVersion). */
    public static boolean isVersionLower(String version, String minVersion) {
        return !checkVersion(version, minVersion);
    }

    /** The machine id the cloud SDKs are given: the device id. */
    public static String getMachineId() {
        return getDeviceId();
    }

    public static boolean isActivityValid(Activity activity) {
        return !isActivityFinishing(activity);
    }
}
