/*
 * Shows the bill for one order, with the name and price taken from the launching Intent, and lets
 * the user pay it by Alipay or WeChat. initData picks the payment endpoint from the displayed
 * name, and onClick keeps at most one payment method flagged and sends the pay button to one of
 * the two paths. Both paths post the order_sn, the pay type and the token to that endpoint. The
 * Alipay path runs the SDK's blocking payV2 on a worker thread and hands the result map back to
 * mHandler on the main thread. The WeChat path builds a PayReq from the server's reply and sends
 * it through iwxapi.
 */
package com.garletec.birdparking.park.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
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

public class ParkingBill extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_right,iv_alipay_checked,iv_wechat_checked;
    private TextView tv_title,parking_name,parking_bill_price;
    private Button parking_bt;
    private RelativeLayout rl_alipay,rl_weChat;
    private LinearLayout os_title;
    /**
     * Selection flags holding 0 or 1; onClick clears one before it sets the other, so at most one
     * of them is 1 at a time.
     */
    private int isWeChat = 0;
    private int isAliPay=0;
    /**
     * Message code for Alipay results; aliRunnable tags its message with it and handleMessage
     * checks for it.
     */
    private int PAY_CODE = 0;
    private String order_sn;
    /**
     * Payment endpoint, chosen once in initData; both pay requests post to it.
     */
    private String url;

    private IWXAPI iwxapi;

    /**
     * Created on the main thread, so it handles messages there and can show the dialog or toast
     * after the worker thread started in aliRunnable finishes.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PAY_CODE) {
                // msg.obj is the map returned by payV2; any resultStatus other than "9000" ends in
                // the failure toast.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // On success the dialog's only button closes it and finishes the activity, so
                    // the screen closes only after the user acknowledges the payment.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ParkingBill.this);
                    builder.setTitle(R.string.app_tip);
                    builder.setMessage("支付成功");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            ParkingBill.this.finish();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(ParkingBill.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    };

    @Override
    public void initView() {
        // The handle is created here, but sendWxPay registers it with the app id from the server
        // reply right before each request.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        iv_back  = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        parking_bt=(Button)findViewById(R.id.parking_bt);
        parking_name=(TextView)findViewById(R.id.parking_bill_name);
        parking_bill_price=(TextView)findViewById(R.id.parking_bill_price);
        rl_weChat=(RelativeLayout)findViewById(R.id.rl_weChat);
        rl_alipay=(RelativeLayout)findViewById(R.id.rl_alipay);
        iv_wechat_checked=(ImageView)findViewById(R.id.iv_wechat_checked);
        iv_alipay_checked=(ImageView)findViewById(R.id.iv_alipay_checked);
        os_title=(LinearLayout)findViewById(R.id.os_title);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("套餐购买");
        Intent intent=getIntent();
        order_sn=intent.getStringExtra("order_sn");
        Log.d("mess",order_sn);
        parking_name.setText(intent.getStringExtra("name"));
        parking_bill_price.setText("¥"+intent.getStringExtra("price"));
        parking_bt.setText("确认支付¥"+intent.getStringExtra("price"));

        // The endpoint depends only on the displayed name text: the exact name "购买商家卡" selects
        // combo/payment, and any other name selects card/payment.
        if ("购买商家卡".equals(parking_name.getText().toString())){
            url="https://api.parking.example/app/combo/payment";
        }else{
            url="https://api.parking.example/app/card/payment";
        }

    }

    @Override
    public void initListener() {
        rl_alipay.setOnClickListener(this);
        rl_weChat.setOnClickListener(this);
        parking_bt.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case  R.id.parking_bt:
                // When neither method has been picked, both flags are 0, so the button takes the
                // WeChat path; Alipay is used only after its row has been tapped.
                if (isAliPay==1){
                    aliPay();

                }else{
                    weChat();

                }
                break;
            // Tapping a row clears the other method's flag and check icon first, then sets this
            // one. Tapping an already selected row changes nothing, so the choice can be switched
            // but never cleared.
            case R.id.rl_alipay:
                if (isWeChat==1){
                    isWeChat=0;
                    iv_wechat_checked.setImageResource(R.mipmap.icon_unselected);
                }
                if (isAliPay==0){
                    isAliPay=1;
                    iv_alipay_checked.setImageResource(R.mipmap.check);
                }
                break;
            case R.id.rl_weChat:
                if (isAliPay==1){
                    isAliPay=0;
                    iv_alipay_checked.setImageResource(R.mipmap.icon_unselected);
                }
                if (isWeChat==0){
                    isWeChat=1;
                    iv_wechat_checked.setImageResource(R.mipmap.check);
                }
                break;
        }

    }

    @Override
    public int intiLayout() {
        return R.layout.activity_parking_bill;
    }

    /**
     * Asks the server for an Alipay order string for order_sn and passes it to aliRunnable when
     * code is 1. A reply with any other code shows nothing, while a request error shows a "server
     * busy" toast.
     */
    private void aliPay() {
        PostRequest<LzyResponse> params = OkGo.<LzyResponse>post(url)
                .params("order_sn",order_sn)
                .params("pay_type","alipay")
                .params("token",MainActivity.token);
        params.execute(new DialogCallback<LzyResponse>(this) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                LzyResponse body = response.body();
                String data = (String) body.data;
                if (body.code==1) {
                    aliRunnable(data);
                }

            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
                Toast.makeText(ParkingBill.this, "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * payV2 blocks until the Alipay flow returns, so it runs on a new thread; the true argument
     * asks the SDK to show its loading view. The result map travels back through mHandler because
     * the dialog and toast must be shown on the main thread.
     */
    public void aliRunnable(final String str) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ParkingBill.this);
                // 调用支付接口
                Map<String,String> result = alipay.payV2(str,true);
                Message msg = new Message();
                msg.what = PAY_CODE;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the same request as aliPay but with pay_type "wechat", and the reply's data is parsed
     * as a Wechat object. On code 1 it goes to sendWxPay; otherwise the server's msg is shown as a
     * toast.
     */
    private void weChat() {

        PostRequest<LzyResponse<Wechat>> param = OkGo.<LzyResponse<Wechat>>post(url)
                .params("token",MainActivity.token)
                .params("pay_type","wechat")
                .params("order_sn",order_sn);
        param.execute(new DialogCallback<LzyResponse<Wechat>>(this) {

            @Override
            public void onSuccess(Response<LzyResponse<Wechat>> response) {
                Wechat data = response.body().data;
                if (response.body().code == 1) {
                    sendWxPay(data);
                } else {
                    Toast.makeText(ParkingBill.this, response.body().msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<LzyResponse<Wechat>> response) {
                super.onError(response);
                Toast.makeText(ParkingBill.this, "服务器繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the prepay fields and signature from the server reply into a PayReq, with
     * packageValue fixed to the value the WeChat SDK uses for app payments. sendReq only hands the
     * request to WeChat, and nothing in this class receives the payment outcome.
     */
    private void sendWxPay(Wechat wechat) {
        PayReq req = new PayReq();
        req.appId = wechat.getAppid();
        req.partnerId = wechat.getPartnerid();
        req.prepayId = wechat.getPrepayid();
        req.nonceStr = wechat.getNoncestr();
        req.timeStamp = wechat.getTimestamp();
        req.packageValue = "Sign=WXPay";
        req.sign = wechat.getSign();
        req.extData = "app data";
        iwxapi.registerApp(wechat.getAppid());
        iwxapi.sendReq(req);

    }
}
