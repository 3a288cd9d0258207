/*
 * Lets the user type or pick a recharge amount and pay it by WeChat Pay or Alipay. recharge checks
 * the amount field, then branches on isAliPay. Both paths post token, money and pay_type to the
 * same server endpoint. An Alipay reply is an order string run through PayTask on a worker thread.
 * A WeChat reply is a prepay object turned into a PayReq and sent through iwxapi. Alipay results
 * come back to the main thread via mHandler, which either shows a success dialog that closes the
 * screen or a failure toast.
 */
package com.garletec.birdparking.users.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.callback.DialogCallback;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.parking_pay.utile.ailpay.PayResult;
import com.garletec.birdparking.parking_pay.utile.wechat.Wechat;
import com.garletec.birdparking.users.LzyResponse;

import java.util.Map;

public class WalletRecharge extends BaseActivity implements View.OnClickListener {

    private Button wallet_bt_recharge;
    private RelativeLayout wallet_rl_wechat;
    private RelativeLayout wallet_rl_alipay;
    private ImageView wallet_iv_alipay_checked;
    private ImageView wallet_iv_wechat_checked;
    private ImageView iv_back;
    private ImageView iv_right;
    private LinearLayout os_title;

    private EditText wallet_et;

    private TextView money_ten;
    private TextView money_twenty;
    private TextView money_fifty;
    private TextView money_hundred;

    IWXAPI iwxapi;//微信支付

    @Override
    public void initView() {

        // The API object is created at view setup. sendWxPay registers it with the app id from the
        // server reply just before each request.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wallet_bt_recharge = (Button) findViewById(R.id.wallet_bt_recharge);
        wallet_rl_wechat = (RelativeLayout) findViewById(R.id.wallet_rl_weChat);
        wallet_rl_alipay = (RelativeLayout) findViewById(R.id.wallet_rl_alipay);
        wallet_iv_alipay_checked = (ImageView) findViewById(R.id.wallet_iv_alipay_checked);
        wallet_iv_wechat_checked = (ImageView) findViewById(R.id.wallet_iv_wechat_checked);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        os_title = (LinearLayout) findViewById(R.id.os_title);

        wallet_et = (EditText) findViewById(R.id.wallet_et);

        money_ten = (TextView) findViewById(R.id.money_ten);
        money_twenty = (TextView) findViewById(R.id.money_twenty);
        money_fifty = (TextView) findViewById(R.id.money_fifty);
        money_hundred = (TextView) findViewById(R.id.money_hundred);
    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.GONE);
        FlashActivity.setHight(os_title);
    }

    @Override
    public void initListener() {
        wallet_bt_recharge.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        money_ten.setOnClickListener(this);
        money_twenty.setOnClickListener(this);
        money_fifty.setOnClickListener(this);
        money_hundred.setOnClickListener(this);
        wallet_rl_wechat.setOnClickListener(this);
        wallet_rl_alipay.setOnClickListener(this);
    }

    /**
     * isWeChat and isAliPay act as radio flags. Both start at 0, meaning nothing is chosen, and
     * onClick never leaves both at 1.
     */
    private int isWeChat = 0;
    private int isAliPay = 0;
    /**
     * Tags the Alipay result message. Its value is 0 and no shown code changes it, so sender and
     * handler always agree.
     */
    private int PAY_CODE = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.wallet_bt_recharge:
                recharge();
                break;
            case R.id.money_ten:
                // Each preset overwrites whatever the user typed. For example, tapping money_fifty
                // makes the amount "50".
                wallet_et.setText("10");
                break;
            case R.id.money_twenty:
                wallet_et.setText("20");
                break;
            case R.id.money_fifty:
                wallet_et.setText("50");
                break;
            case R.id.money_hundred:
                wallet_et.setText("100");
                break;
            case R.id.wallet_rl_weChat:
                // Choosing WeChat first clears the Alipay tick, and the Alipay case mirrors this.
                // Tapping the row that is already chosen changes nothing.
                if (isAliPay == 1) {
                    isAliPay = 0;
                    wallet_iv_alipay_checked.setImageResource(R.mipmap.icon_unselected);
                }
                if (isWeChat == 0) {
                    isWeChat = 1;
                    wallet_iv_wechat_checked.setImageResource(R.mipmap.check);
                }
                break;
            case R.id.wallet_rl_alipay:
                if (isWeChat == 1) {
                    isWeChat = 0;
                    wallet_iv_wechat_checked.setImageResource(R.mipmap.icon_unselected);
                }
                if (isAliPay == 0) {
                    isAliPay = 1;
                    wallet_iv_alipay_checked.setImageResource(R.mipmap.check);
                }
                break;
        }
    }

    private void recharge() {
        // Only an empty field is rejected here. Any other text, such as "0", is posted to the
        // server as typed.
        if (wallet_et.getText().toString().length()==0){
            Toast.makeText(this,"请输入充值金额",Toast.LENGTH_SHORT).show();
        }else {
            // isAliPay 0 covers both "WeChat chosen" and "nothing chosen", so with no method
            // picked the recharge goes through WeChat.
            if (isAliPay==0){
                wechat();
            }else {
                alipay();
            }
        }
    }

    private void alipay() {
        OkGo.<LzyResponse>post("https://app-server.example/app/recharge/recharge")
                .params("token",MainActivity.token)
                .params("money",wallet_et.getText().toString())
                .params("pay_type","alipay")
                .execute(new DialogCallback<LzyResponse>(WalletRecharge.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse body = response.body();
                        // body.data is taken as the Alipay order string. Only code 1 starts
                        // payment, and other codes end here with no message, unlike wechat, which
                        // toasts body.msg.
                        String data=(String)body.data;
                        if (body.code==1){
                            aliRunnable(data);
                        }
                    }
                });
    }

    public void aliRunnable(final String sign){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
        // then handed to mHandler for the UI work.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WalletRecharge.this);
                Map<String, String> result = alipay.payV2(sign, true);

                // The result map rides in obj, and handleMessage casts it back to Map<String,
                // String>.
                Message msg = new Message();
                msg.what = PAY_CODE;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wechat() {
        OkGo.<LzyResponse<Wechat>>post("https://app-server.example/app/recharge/recharge")
                .params("token",MainActivity.token)
                .params("money",wallet_et.getText().toString())
                .params("pay_type","wechat")
                .execute(new DialogCallback<LzyResponse<Wechat>>(WalletRecharge.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Wechat>> response) {
                        LzyResponse<Wechat> body = response.body();
                        Wechat data = body.data;
                        if (body.code == 1) {
                            sendWxPay(data);
                        } else {
                            Toast.makeText(WalletRecharge.this, body.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void sendWxPay(Wechat wechat) {
        PayReq request = new PayReq();
        // Each signed field comes straight from the server reply. Only packageValue and extData
        // are fixed here.
        request.appId = wechat.getAppid();
        request.partnerId = wechat.getPartnerid();
        request.prepayId= wechat.getPrepayid();
        request.nonceStr = wechat.getNoncestr();
        request.timeStamp= wechat.getTimestamp();
        request.packageValue = "Sign=WXPay";
        request.sign=wechat.getSign();
        request.extData= "app data"; // optional
        iwxapi.registerApp(wechat.getAppid());
        iwxapi.sendReq(request);
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage can safely touch views and dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAY_CODE) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(WalletRecharge.this);
                    alert.setTitle(R.string.app_tip);
                    alert.setMessage("支付成功");
                    // Confirming the success dialog dismisses it and finishes the screen,
                    // returning the user to where the recharge was opened from.
                    alert.setNegativeButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                    alert.show();
                } else {
                    // Every status other than 9000 lands here, including a cancel by the user.
                    Toast.makeText(WalletRecharge.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public int intiLayout() {
        return R.layout.activity_walletrecharge;
    }

}
