package com.bralefen.env;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

/**
 * The app's process-wide environment: context, version, channel and foreground state.
 */
public class AppEnvLite {

    private static Context context;
    private static String versionName;
    private static String channel;
    private static int versionCode;
    private static String appName;
    private static volatile boolean background;

    public static String processName;
    public static String currentActivityName;

    public static void init(Context ctx, String version, String ch, int code, String name, String extra) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        versionName = version;
        channel = ch;
        versionCode = code;
        appName = name;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    /** Where model and data files of the app's engines are kept, ending in a separator. */
    public static String getDataPath() {
        return context.getFilesDir().getAbsolutePath() + "/data/";
    }

    public static String getVersionName() {
        if (TextUtils.isEmpty(versionName) && context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
            } catch (Exception e) {
                versionName = "";
            }
        }
        return versionName;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * The channel given at init, else the app name the build was made for.
     */
    public static String getChannel() {
        return TextUtils.isEmpty(channel) ? appName : channel;
    }

    public static String getChannelCode() {
        return getChannel();
    }

    public static void setBackground(boolean b) {
        background = b;
    }

    /** Whether this is the lite build (named "lite" at init). */
    public static boolean isLiteApp() {
        return "lite".equals(appName);
    }

    /** Whether this is the main build (named "main" at init). */
    public static boolean isMainApp() {
        return "main".equals(appName);
    }

    /** Whether the user is on air now (set by the broadcast page): voice clips don't play then. */
    public static boolean living;

    public static boolean isLiving() {
        return living;
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    /** Whether a room is open (watched) now. */
    private static volatile boolean inLiveRoom;

    public static void setInLiveRoom(boolean in) {
        inLiveRoom = in;
    }

    public static void setInLive(boolean in) {
        setInLiveRoom(in);
    }

    public static void setWatchingLive(boolean watching) {
        setInLiveRoom(watching);
    }

    public static Context getAppContext() {
        return context;
    }

    public static String getDeviceId() {
        return com.bralefen.utils.Utils.getDeviceId();
    }
}
