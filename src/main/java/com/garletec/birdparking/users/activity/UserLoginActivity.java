/*
 * Login screen: it collects phone and password, posts them, and when the server answers with code
 * 1 it stores the token and profile in SharedUtils, then opens MainActivity and finishes. Those
 * stored keys (mobile, nick_name, sex, create_time, imgPath) are the ones the profile screen reads
 * later. Sex is stored as a display label, not as the server value.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.LzyResponse;
import com.garletec.birdparking.users.ServerModel;
import com.garletec.birdparking.users.utils.SharedUtils;

/**
 * 用户登录界面
 */

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views bound in initView; the four text buttons dispatch to onClick.
     */
    private TextView tv_back, tv_user_login, tv_forgot_password, bt_user_register;
    private EditText et_user_phone, et_user_password;
    private TextView tv_title;
    private RelativeLayout os_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_user_login;
    }

    @Override
    public void initView() {
        os_title = (RelativeLayout) findViewById(R.id.login_top);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_user_login = (TextView) findViewById(R.id.tv_user_login);
        tv_forgot_password = (TextView) findViewById(R.id.tv_forgot_password);
        bt_user_register = (TextView) findViewById(R.id.bt_user_register);
        et_user_phone = (EditText) findViewById(R.id.et_user_phone);
        et_user_password = (EditText) findViewById(R.id.et_user_password);
    }

    @Override
    public void initData() {
        tv_title.setText("用户登录");
        FlashActivity.setHight(os_title);
        // Any non-null "type" extra, even an empty one, gives state "1": a toast shows and the
        // back button is hidden, so tv_back cannot be used to leave this screen.
        String state = (getIntent().getStringExtra("type") == null) ? "0" : "1";
        if ("1".equals(state)) {
            Toast.makeText(this, "该账号已被登陆", Toast.LENGTH_SHORT).show();
            tv_back.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initListener() {
        tv_back.setOnClickListener(this);
        tv_user_login.setOnClickListener(this);
        tv_forgot_password.setOnClickListener(this);
        bt_user_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                //返回键
                startActivity(new Intent(UserLoginActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.tv_forgot_password:
                //忘记密码
                startActivity(new Intent(UserLoginActivity.this, ResetPasswordActivity.class));
                break;
            case R.id.bt_user_register:
                startActivity(new Intent(UserLoginActivity.this, PhoneRegisterActivity.class));
                break;
            case R.id.tv_user_login:
                //登录
                login();
                break;
        }
    }

    private void login() {
        // Both inputs are trimmed, so input made only of spaces counts as empty and is rejected
        // before any request.
        String phone = et_user_phone.getText().toString().trim();
        String password = et_user_password.getText().toString().trim();
        // 未填写账号或密码时不登录
        if (phone.equals("") || password.equals("")) {
            Toast.makeText(this, "请检查账号密码是否正确", Toast.LENGTH_SHORT).show();
            return;
        }
        OkGo.<LzyResponse<ServerModel>>post("https://parking-api.example/app/login/login").tag(this).
                headers("header1", "headerValue1").
                params("mobile", phone).
                params("password", password).
                execute(new DialogCallback<LzyResponse<ServerModel>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ServerModel>> response) {
                        LzyResponse<ServerModel> body = response.body();
                        if (body.code == 1) {
                            // Only "boy" maps to "男"; any other value is stored as "女".
                            String sex = body.data.sex.equals("boy") ? "男" : "女";
                            // Stores the numeric code as a string, so a successful login stores
                            // "1".
                            SharedUtils.getInstance().putString("code", body.code + "");
                            SharedUtils.getInstance().putString("token", body.data.token);
                            SharedUtils.getInstance().putString("mobile", body.data.mobile);
                            SharedUtils.getInstance().putString("nick_name", (String) body.data.nick_name);
                            SharedUtils.getInstance().putString("sex", sex);
                            SharedUtils.getInstance().putString("create_time", body.data.create_time);
                            SharedUtils.getInstance().putString("imgPath", body.data.headimgurl);
                            SharedUtils.getInstance().putString("role", body.data.role);
                            // Login finishes this screen only on success; a failure or a network
                            // error only shows the same toast and keeps the typed input.
                            Intent intent = new Intent(UserLoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(UserLoginActivity.this, "请检查账号密码是否正确", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<ServerModel>> response) {
                        super.onError(response);
                        Toast.makeText(UserLoginActivity.this, "请检查账号密码是否正确", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent("activity.loggou.kill.all.aotivities"));
    }

}
