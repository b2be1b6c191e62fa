/*
 * Holds the device's last known city, province and coordinates in static fields, which the locator
 * in this package writes through set and the rest of the app reads through the getters. It also
 * checks whether the system location service is on and opens its settings, both through the
 * app-wide context from AppEnvLite.
 */
package com.bralefen.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.bralefen.env.AppEnvLite;

/**
 * The device's last known place, as the locator found it.
 */
public class Location {
    /**
     * City and province start empty rather than null, so callers read "" before any fix; both
     * coordinates start at 0.0.
     */
    private static String city = "";
    private static String province = "";
    private static double latitude;
    private static double longitude;

    /**
     * This is package-private, so only code in this package updates the place, and all four values
     * are replaced together on each call.
     */
    static void set(String c, String p, double lat, double lng) {
        city = c;
        province = p;
        latitude = lat;
        longitude = lng;
    }

    public static String getCity() {
        return city;
    }

    public static String getProvince() {
        return province;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    /** Whether the device's location service is on. */
    public static boolean isServiceEnabled() {
        Context context = AppEnvLite.getContext();
        // A missing context or location manager reads as the service being off instead of
        // throwing.
        LocationManager manager = context == null ? null : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }

    /** Opens the system's location settings. */
    public static void openSettings() {
        Context context = AppEnvLite.getContext();
        if (context != null) {
            // NEW_TASK is required when an activity is started from a context that is not an
            // activity.
            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
