/*
 * Changes the password through phone verification. The send-code button requests an SMS code for
 * the typed number and starts a 30-second countdown; submit posts the phone number, the code, the
 * new password and its confirmation. The countdown runs on a background thread that only posts
 * messages, and the handler on the main thread updates the button text, then re-enables the button
 * and resets the counter at the end. A server code of 1 opens the login screen; any other code
 * shows the server's msg in a toast.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.LzyResponse;

/**
 * 修改密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_back;
    private ImageView iv_right;
    private TextView tv_title;
    private EditText et_user_phone;
    private EditText et_user_code;
    private EditText et_user_password;
    private EditText et_confirm_password;
    private Button btn_submit;
    private Button btn_code;

    /**
     * initcode and updata read these again from the inputs just before each request, so the values
     * captured in initView are overwritten before they are sent.
     */
    private String phoneNum;
    private String code;
    private String password,password_confirm;

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

        et_user_phone = (EditText) findViewById(R.id.et_user_phone);
        btn_code = (Button) findViewById(R.id.btn_send_code);
        et_user_code = (EditText) findViewById(R.id.et_user_code);
        et_user_password = (EditText) findViewById(R.id.et_user_password);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);


        phoneNum = et_user_phone.getText().toString().trim();
        code = et_user_code.getText().toString().trim();
        password = et_user_password.getText().toString().trim();
        password_confirm = et_confirm_password.getText().toString().trim();
    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.GONE);
        tv_title.setText("修改密码");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_code.setOnClickListener(this);
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send_code:
                initcode();
                break;
            case R.id.btn_submit:
                updata();
                break;
        }
    }
    /**
     * Decremented on the worker thread, read and reset to 30 by the handler on the main thread.
     */
    int countdown = 30;
    /**
     * Message -9 shows the seconds left on the button; -8 marks the end of the countdown and
     * restores the button.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==-9){
                btn_code.setText("重新发送"+"("+countdown+")");
            }else if(msg.what==-8){
                btn_code.setText("获取验证码");
                btn_code.setClickable(true);
                countdown = 30;
            }
        }
    };
    /**
     * Starts the countdown without waiting for the SMS request to answer, so the button is
     * disabled whether or not the request succeeds.
     */
    private void initcode() {
        phoneNum = et_user_phone.getText().toString().trim();
        OkGo.<String>post("https://api.parking.example/app/msg/send")
                .tag(this)//
                .headers("header1", "headerValue1")//
                .params("mobile", phoneNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Success only logs the body; the countdown does not depend on it.
                        Log.e("Post打印",response.body().toString() );
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

        // Turning off clicks stops a second tap from starting another counting thread while this
        // one runs.
        btn_code.setClickable(false);
        btn_code.setText("重新发送"+"("+countdown+")");
        // From 30, each pass posts -9, sleeps one second and then decrements. After 30 passes
        // countdown is 0, the loop ends, and -8 follows about 30 seconds after the tap. An
        // interrupted sleep is only logged, and the count still goes down.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (countdown>0){
                    handler.sendEmptyMessage(-9);
                    if(countdown<=0){
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                handler.sendEmptyMessage(-8);
            }
        }).start();
    }
    /**
     * Nothing is checked locally: an empty field or a confirmation that does not match is sent as
     * is, and the server decides.
     */
    private void updata() {
        // 完成修改
        phoneNum = et_user_phone.getText().toString().trim();
        code = et_user_code.getText().toString().trim();
        password = et_user_password.getText().toString().trim();
        password_confirm = et_confirm_password.getText().toString().trim();
        // The new password and its confirmation go as two separate parameters, password and
        // password_affirm.
        OkGo.<LzyResponse>post("https://api.parking.example/app/my/setPassword")
                .tag(this)//
                .headers("header1", "headerValue1")//
                .params("mobile", phoneNum)
                .params("code", code)
                .params("password", password)
                .params("password_affirm", password_confirm)
                .execute(new DialogCallback<LzyResponse>(ResetPasswordActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        // 只有 code 为 1 才算修改成功，否则提示服务器的原因
                        if (response.body().code != 1) {
                            Toast.makeText(ResetPasswordActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                       Log.e("修改成功",response.body().toString());
                        // Opens the login screen on success. finish is not called, so this screen
                        // stays behind it on the back stack.
                        Intent intent = new Intent(ResetPasswordActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
