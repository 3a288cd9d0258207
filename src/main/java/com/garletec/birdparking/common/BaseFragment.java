/*
 * Base fragment that inflates the subclass layout, runs the setup hooks in order and returns the
 * view. It also offers helpers for opening the notice screen, checking whether GPS is on and
 * sending the user to location settings.
 */
package com.garletec.birdparking.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletec.birdparking.home.activity.MessageActivity;

/**
 * Fragment 基类：加载 setView() 的布局后依次调用 init、initData、initListener
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(setView(), container, false);
        init(view);
        // savedInstanceState is null on first creation and holds the saved state after recreation,
        // so subclasses must handle both.
        initData(savedInstanceState);
        initListener();
        return view;
    }

    protected abstract int setView();

    protected abstract void init(View view);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initListener();

    /** 标题栏的消息图标：打开公告 */
    public void setMessage(Context context) {
        startActivity(new Intent(context, MessageActivity.class));
    }

    /** 检查GPS是否打开 true是打开 **/
    public boolean checkGPSIsOpen() {
        // getActivity() is null while the fragment is detached, so call this only when attached.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Checks only the GPS provider; network location being on still gives false.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /** GPS 未打开时提示去设置 */
    public void openGPSSettings() {
        // The negative button has no listener and just dismisses; the positive one opens the
        // system location settings screen.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("当前应用需要打开定位功能。请点击设置定位服务打开定位功能。")
                .setNegativeButton("取消", null)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }).show();
    }
}
