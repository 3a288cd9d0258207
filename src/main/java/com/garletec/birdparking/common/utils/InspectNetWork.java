/*
 * Reports whether the device has a connected active network, using the application Context so
 * callers need none of their own.
 */
package com.garletec.birdparking.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.garletec.birdparking.common.BirdParkingApplication;

/**
 * 检查网络是否连接
 */
public class InspectNetWork {

    public static boolean ping() {
        ConnectivityManager manager = (ConnectivityManager) BirdParkingApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; being connected does not prove a
        // server can be reached.
        return info != null && info.isConnected();
    }
}
