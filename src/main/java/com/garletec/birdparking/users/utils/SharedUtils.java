/*
 * Reads and writes string entries in the app's private "userInfo" preferences through one shared
 * instance. Each call fetches the preferences from the application context, so it works from any
 * class once the application exists. Writes use apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.garletec.birdparking.users.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.garletec.birdparking.common.BirdParkingApplication;

/**
 * 用户信息存储，文件名 "userInfo"（UserCenterFragment 直接读取该文件）
 */
public class SharedUtils {

    private static final SharedUtils instance = new SharedUtils();

    public static SharedUtils getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return BirdParkingApplication.getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    /** 没有保存时返回 null */
    public String getString(String key) {
        // Passes null as the default, so a missing key and a key stored as null look the same to
        // the caller.
        return getString(key, null);
    }

    public String getString(String key, String def) {
        return preferences().getString(key, def);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void clear() {
        // Removes every key, so a later getString for any key, such as the token, returns null.
        preferences().edit().clear().apply();
    }
}
