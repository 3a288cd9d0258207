/*
 * Splash screen that lets the user into MainActivity only once coarse-location permission is held
 * and the GPS provider is on. onCreate calls check, which on API 23+ may request the permission;
 * the result, or an immediate pass, leads to openGPSSettings. When GPS is off, a non-cancelable
 * dialog either closes the screen or opens the system location settings, and coming back from
 * there runs the check again, so the dialog repeats until GPS is on. Once it is, jum waits 1500 ms
 * and handler starts MainActivity and finishes this screen.
 */
package com.garletec.birdparking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

public class FlashActivity extends AppCompatActivity {
    /**
     * Ties the result delivered to onActivityResult back to the settings screen opened from the
     * dialog.
     */
    private final int GPS_REQUEST_CODE = 30;

    /**
     * Any message, whatever it carries, starts MainActivity and finishes the splash; the "go"
     * payload set in jum is never read.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivity(new Intent(FlashActivity.this,MainActivity.class));
            FlashActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash);
        check();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 返回键离开或旋转屏幕时取消还没到时间的跳转，旋转后新的页面会重新计时
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Moves a view below the status bar by setting its top margin to MainActivity.statusHight,
     * which stays 0 until MainActivity.initView has read it. The view's layout params must be
     * LinearLayout.LayoutParams or the cast throws.
     */
    public static void setHight(View view){
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) view.getLayoutParams();
        para.setMargins(0,MainActivity.statusHight,0,0);
        view.setLayoutParams(para);
    }

    private void jum(){
        // The delayed runnable only forwards a message to the same handler, so
        // removeCallbacksAndMessages(null) in onDestroy cancels the jump whether it is still
        // waiting out the 1500 ms or already queued as a message.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = "go";
                handler.sendMessage(msg);

            }
        },1500);

    }

    public void check(){
        String permissions[] = {
                "android.permission.ACCESS_COARSE_LOCATION"
        };
        // Below API 23 location permission is granted at install, so the runtime request is
        // skipped. Request code 1 is the value onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(this,permissions[0])!=PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION"},1);
            }else {
                openGPSSettings();
            }
        }else {
            openGPSSettings();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or an interrupted request (empty results), closes the app. A grant, or any other
        // request code, continues to the GPS check.
        if(requestCode ==1&&(grantResults.length==0||grantResults[0]==PackageManager.PERMISSION_DENIED)){
            Toast.makeText(this,"需要获取地位权限",Toast.LENGTH_SHORT).show();
            finish();
        }else {
            openGPSSettings();
        }
    }

    public void openGPSSettings() {
        if(!checkGPSIsOpen())
        {
            // setCancelable(false) stops back presses and outside taps from dismissing the dialog,
            // so the user must choose cancel, which closes the screen, or settings.
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("当前应用需要打开定位功能。请点击设置定位服务打开定位功能。")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FlashActivity.this.finish();
                        }
                    }).setPositiveButton("设置",new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The result arrives whatever the user changed in settings, so
                    // onActivityResult checks GPS again instead of trusting the result code.
                    startActivityForResult(intent,GPS_REQUEST_CODE);
                }
            }).setCancelable(false).show();
        }
        else
        {
            jum();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here.
        if(requestCode==GPS_REQUEST_CODE)
        {
            openGPSSettings();
        }
    }

    /** 检查GPS是否打开 true是打开  **/
    public boolean checkGPSIsOpen() {
        // Only the GPS provider counts; having network-based location turned on does not pass this
        // check.
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

}
