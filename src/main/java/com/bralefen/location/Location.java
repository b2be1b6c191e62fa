package com.bralefen.location;

/**
 * The device's last known place, as the locator found it.
 */
public class Location {
    private static String city = "";
    private static String province = "";
    private static double latitude;
    private static double longitude;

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
}
