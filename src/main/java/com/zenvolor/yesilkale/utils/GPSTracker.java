/*
 * Reads the location once, in the constructor, and the getters only report that stored fix, so a
 * later position needs a new GPSTracker.
 */
package com.zenvolor.yesilkale.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

// The device's last known location, from GPS or else the network; 0 when there is none
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            // The network fix is tried only when GPS has none, and a GPS fix is used whatever its
            // age.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }
}
