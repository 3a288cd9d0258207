/*
 * Keeps the application Context in a static field for code without a Context of its own, and
 * initialises the OkGo HTTP client at startup.
 */
package com.garletec.birdparking.common;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;

/**
 * 应用入口：初始化 OkGo，并保存全局 Context（SharedUtils 使用）
 */
public class BirdParkingApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so getContext returns null only before
        // Application.onCreate.
        context = this;
        OkGo.getInstance().init(this);
    }

    public static Context getContext() {
        return context;
    }
}
