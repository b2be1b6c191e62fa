/*
 * Reads the network provider's last known position once, only when coarse location permission is
 * granted. It stores those coordinates in Location and keeps the city and province already stored
 * there; stop does nothing.
 */
package com.bralefen.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Finds the device's place once from the system's last known location, when the app may read
 * it.
 */
public class Map360 {
    private final Context context;

    public Map360(Context context) {
        this.context = context;
    }

    public void start() {
        // Without the permission it returns at once, leaving whatever Location already holds.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location last = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (last != null) {
            // City and province are passed back unchanged because set replaces all four values.
            Location.set(Location.getCity(), Location.getProvince(), last.getLatitude(), last.getLongitude());
        }
    }

    public void stop() {
    }
}
