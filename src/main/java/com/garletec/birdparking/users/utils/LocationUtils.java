/*
 * Returns the most recent last-known location across the enabled providers, compared by fix time.
 * getInstance keeps one shared instance but rebinds its LocationManager to the context passed in
 * each call.
 */
package com.garletec.birdparking.users.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 取各定位方式中最新的位置
 */
public class LocationUtils {

    private static LocationUtils instance;
    private LocationManager locationManager;
    /** 位置更新间隔（毫秒） */
    public int updateTime = 2000;

    public static LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils();
        }
        instance.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return instance;
    }

    /** 没有位置时返回 null */
    public Location showLocation() {
        Location best = null;
        // getProviders(true) lists only enabled providers. With none enabled the loop is skipped
        // and null is returned.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            // The newer fix wins regardless of accuracy. A network fix at time 200 beats a GPS fix
            // at time 100.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
