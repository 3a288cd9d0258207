/*
 * Base screen that registers a broadcast receiver which finishes the activity on either kill
 * action, then inflates the subclass layout and runs its setup hooks in a fixed order. The
 * receiver lives from onCreate until onDestroy unregisters it.
 */
package com.garletec.birdparking.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

/**
 * 界面基类：setContentView(intiLayout()) 后依次调用 initView、initData、initListener；
 * 收到退出登录（"mainActivity.kill"）或退出应用的广播时关闭界面
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both actions are handled the same way: every live screen derived from this class finishes on
     * either broadcast.
     */
    public static final String ACTION_KILL = "mainActivity.kill";
    public static final String ACTION_KILL_ALL = "activity.loggou.kill.all.aotivities";

    /**
     * Left null here; a subclass with a right title icon assigns it in initView.
     */
    protected ImageView iv_right;

    private final BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION_KILL);
        filter.addAction(ACTION_KILL_ALL);
        // Paired with unregisterReceiver in onDestroy; dropping either side leaks the receiver or
        // makes unregister throw.
        registerReceiver(killReceiver, filter);
        // Views are looked up in initView before initData and initListener use them, so subclasses
        // depend on this order.
        setContentView(intiLayout());
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(killReceiver);
    }

    public abstract int intiLayout();

    public abstract void initView();

    public abstract void initData();

    protected abstract void initListener();
}
