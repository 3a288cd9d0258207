/*
 * Shows the settings screen, with the app version, rows that open the user info, change password
 * and about pages, and a log-out button. initView looks up every view. initData and initListener
 * then use those fields, so they rely on initView having run first. All clicks go to onClick,
 * which either navigates or logs out. Log-out clears the static login state, sends a broadcast,
 * wipes SharedUtils storage and opens the login screen in place of this one.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.fragment.UserCenterFragment;
import com.garletec.birdparking.users.utils.SharedUtils;

/**
 * @Description: 用户设置界面
 */
public class UserSettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;//返回
    private ImageView iv_right;
    private TextView tv_title;
    private RelativeLayout rl_user_info;//用户信息
    private RelativeLayout rl_reset_password;//修改密码
    private RelativeLayout rl_about_us;//关于我们
    private Button btn_log_out;//退出账号
    private TextView tv_version;//版本号
    private LinearLayout os_title;

    @Override
    public void initView() {
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_user_info = (RelativeLayout) findViewById(R.id.rl_user_info);
        rl_reset_password = (RelativeLayout) findViewById(R.id.rl_reset_password);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        btn_log_out = (Button) findViewById(R.id.btn_log_out);
        tv_version = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        tv_title.setText("设置");
        iv_right.setVisibility(View.GONE);
        //获取版本号
        try {
            // The version name is read from this app's own package info. The flag value 0 asks for
            // no extra package data. If the lookup throws, the stack trace is printed and
            // tv_version keeps whatever text the layout gives it.
            tv_version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        rl_user_info.setOnClickListener(this);
        rl_reset_password.setOnClickListener(this);
        rl_about_us.setOnClickListener(this);
        btn_log_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the five views registered in initListener reach this switch. iv_right and
        // tv_version have no listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_user_info:
                startActivity(new Intent(UserSettingActivity.this, UserInfoActivity.class));
                break;
            case R.id.rl_about_us:
                startActivity(new Intent(UserSettingActivity.this, AboutUsActivity.class));
                break;
            case R.id.rl_reset_password:
                startActivity(new Intent(UserSettingActivity.this, ResetPasswordActivity.class));
                break;
            case R.id.btn_log_out://退出登录
                // Log out clears the static token and code first (null, as for a user who never
                // logged in), so any request built from them after this point sends no token.
                MainActivity.token = null;
                UserCenterFragment.code = null;
                // The broadcast is sent before the stored preferences are cleared and before the
                // login screen starts.
                sendBroadcast(new Intent("mainActivity.kill"));
                SharedUtils.getInstance().clear();
                startActivity(new Intent(UserSettingActivity.this, UserLoginActivity.class));
                // Finishing after starting the login screen drops settings from the back stack, so
                // Back on the login screen does not return here.
                finish();
                break;
        }
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_user_setting;
    }

}
