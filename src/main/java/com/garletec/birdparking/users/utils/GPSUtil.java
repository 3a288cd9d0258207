/*
 * Reports whether GPS is on and returns the latest GPS fix as latitude and longitude strings. Each
 * instance wraps the system LocationManager, but the listener and the last location are static. A
 * fix received through any instance is therefore visible to all of them. showLocation registers
 * the listener and reads the cached fix, and removeLocationUpdatesListener stops the updates.
 */
package com.garletec.birdparking.users.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * GPS 定位：是否打开，当前位置 {纬度, 经度}
 */
public class GPSUtil {

    // 所有实例共用一个监听和最近的位置，任何实例都能移除监听
    private static Location lastLocation;
    private static final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationManager locationManager;

    public GPSUtil(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Builds a fresh instance on every call; sharing happens only through the static fields.
     */
    public static GPSUtil getInstance(Context context) {
        return new GPSUtil(context);
    }

    public boolean checkGPSIsOpen() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** 返回 {纬度, 经度}；没有定位权限或还没有位置时为 {null, null} */
    public String[] showLocation() {
        String[] strings = new String[2];
        try {
            // Asks for GPS updates at most every 2000 ms or every 10 m of movement, and uses the
            // same static listener on every call.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10, listener);
            // A cached system fix replaces the stored one right away, so a position can be
            // returned before the listener reports anything.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                lastLocation = location;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (lastLocation != null) {
            strings[0] = lastLocation.getLatitude() + "";
            strings[1] = lastLocation.getLongitude() + "";
        }
        return strings;
    }

    public void removeLocationUpdatesListener() {
        locationManager.removeUpdates(listener);
    }
}
