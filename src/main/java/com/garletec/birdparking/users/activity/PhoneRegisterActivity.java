/*
 * Registers a new account by phone number in two steps: the user first asks for an SMS code, then
 * sends the phone, code and password together. initView must run before initData and initListener,
 * because both use the views it looks up. After that, onClick sends each tap to code, register or
 * finish. Requesting a code also starts a 30-second lockout on the button. A background thread
 * counts down the shared countdown field and posts messages to the handler, and the handler
 * updates the button on the UI thread.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.lzy.okgo.request.PostRequest;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.users.LzyResponse;

/**
 * 手机号注册页面
 * */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack,ivRight,iv_clear,iv_eye_password;
    private TextView tv_deal;    //《用户协议》
    private LzyResponse lzyResponse;
    private EditText et_register_phone;    //手机号
    private EditText et_register_ymz;      //验证码
    private EditText et_register_password; //密码输入框
    private Button bt_obtain_code; //获取验证码
    private Button btn_user_register; //注册
    private TextView title;
    String phoneNums;
    /**
     * Seconds left before a new code can be requested. The timer thread decrements it, and the
     * handler reads it for the label and sets it back to 30 when the countdown ends.
     */
    int countdown = 30;
    /**
     * A Handler built with no Looper attaches to the thread that creates it. This field is set up
     * while the activity is constructed on the main thread, so handleMessage runs there and can
     * touch the button even though the messages come from the timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // -9 is one tick of the countdown. For example, with countdown at 30 the button reads
            // 重新发送(30).
            if (msg.what == -9) {
                bt_obtain_code.setText("重新发送(" + countdown + ")");
            } else if (msg.what == -8) {
                bt_obtain_code.setText("获取验证码");
                bt_obtain_code.setClickable(true);
                // Resetting the field here lets the next request count down from 30 again instead
                // of ending at once.
                countdown = 30;
            }
        }

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivRight = findViewById(R.id.iv_right);
        iv_clear = findViewById(R.id.iv_clear);
        iv_eye_password = findViewById(R.id.iv_eye_password);
        title = findViewById(R.id.tv_title);
        tv_deal = findViewById(R.id.tv_deal);
        btn_user_register = findViewById(R.id.btn_user_register);
        bt_obtain_code = findViewById(R.id.bt_obtain_code);
        et_register_phone = findViewById(R.id.et_register_phone);
        et_register_ymz = findViewById(R.id.et_register_ymz);
        et_register_password = findViewById(R.id.et_register_password);

    }

    @Override
    public void initData() {

        ivRight.setVisibility(View.GONE);
        title.setText("手机注册");

    }

    @Override
    public void initListener() {

        ivBack.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        iv_eye_password.setOnClickListener(this);
        tv_deal.setOnClickListener(this);
        btn_user_register.setOnClickListener(this);
        bt_obtain_code.setOnClickListener(this);

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_phone_register;
    }

    @Override
    public void onClick(View view) {
        // iv_clear, iv_eye_password and tv_deal get this listener in initListener but have no case
        // here, so tapping them does nothing.
        switch (view.getId()) {
            //获取验证码
            case R.id.bt_obtain_code:

                code();
                break;
            case R.id.btn_user_register:
                register();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void code() {

        String url = "https://api.parking.example/app/msg/send";
        PostRequest<String> request = OkGo.post(url);

        // The phone number is sent exactly as typed. onSuccess only logs the reply, so the screen
        // does not show whether the SMS was sent.
        request.tag(this)
                .headers("header1", "headerValue1")
                .params("mobile", et_register_phone.getText().toString())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("Post打印", "" + response.body().toString());

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });



        //设置验证码30秒后重新获取
        bt_obtain_code.setClickable(false);
        // execute is asynchronous, so the lockout starts right away whatever the request turns out
        // to return. The label is set here so it changes before the thread's first tick arrives.
        bt_obtain_code.setText("重新发送(" + countdown + ")");
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Trace: countdown 30 posts a tick, sleeps one second and drops to 29, and so on.
                // After the tick that shows 1, it drops to 0, the loop exits and -8 is posted,
                // which gives about 30 seconds of lockout.
                while (countdown > 0) {

                    handler.sendEmptyMessage(-9);
                    if (countdown <= 0) {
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
     * 手机号注册
     * */
    private void register(){
        String url = "https://api.parking.example/app/register/register";
        // The phone, the SMS code and the password all go in one request, read from the fields as
        // they are at the moment of the tap.
        PostRequest<LzyResponse> request = OkGo.post(url);

        request.tag(this)
                .headers("header1","headerValue1")
                .params("mobile",et_register_phone.getText().toString())
                .params("sms_code",et_register_ymz.getText().toString())
                .params("password",et_register_password.getText().toString())
                .execute(new DialogCallback<LzyResponse>(PhoneRegisterActivity.this){
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        lzyResponse = response.body();
                        // Code 1 means the registration went through, and the login screen opens.
                        // This activity is not finished, so it stays on the back stack. Any other
                        // code shows the server's msg text in a toast.
                        if (lzyResponse.code==1){

                            Intent intent = new Intent(PhoneRegisterActivity.this,UserLoginActivity.class);
                            startActivity(intent);
                            Log.e("注册成功",""+response.body().toString());
                        }else {
                            Toast.makeText(PhoneRegisterActivity.this,lzyResponse.msg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });

    }



}
