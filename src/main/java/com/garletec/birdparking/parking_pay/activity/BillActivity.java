/*
 * Shows one parking order's bill and lets the user pay it with Alipay or WeChat. initData reads
 * order_sn from the intent and waits one second before getData posts it with MainActivity.token
 * and fills the views: entry time from a fourteen-character string, duration through formatTime,
 * and amounts divided by 100. onClick keeps the isWeChat and isAliPay flags exclusive, and the pay
 * button calls aliPay only when isAliPay is 1, otherwise weChat. aliRunnable runs the Alipay SDK
 * on a worker thread and passes the result map to mHandler on the main thread, while sendWxPay
 * turns the server's prepay fields into a PayReq sent through iwxapi.
 */
package com.garletec.birdparking.parking_pay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.garletec.birdparking.parking_pay.entity.Bill;
import com.garletec.birdparking.parking_pay.utile.ailpay.PayResult;
import com.garletec.birdparking.parking_pay.utile.wechat.Wechat;
import com.garletec.birdparking.users.LzyResponse;

import java.util.Map;

/**
 * 账单详情页面
 */
public class BillActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ot_title;
    private TextView tv_enter_time;
    private TextView tv_plate_num;
    private TextView tv_stop_hour;
    private TextView tv_stop_product;
    private TextView tv_pre_card;
    private RelativeLayout rl_product;
    private RelativeLayout rl_discount;
    private RelativeLayout rl_weChat;
    private RelativeLayout rl_alipay;
    private ImageView iv_wechat_checked;
    private TextView tv_go_pay;
    private TextView tv_reality_num;
    private TextView tv_sale_num;
    private TextView tv_money_num;
    private ImageView iv_alipay_checked;

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    private ImageView iv_back;   //返回键
    private TextView tv_title;   //页面标题
    private ImageView iv_right;   //设置

    private String order_sn;     //订单号码
    /**
     * Each flag holds 0 or 1, and onClick keeps at most one of them at 1; both start at 0, so
     * pressing pay before choosing a method takes the WeChat path.
     */
    private int isWeChat = 0;           //是否是微信支付
    private int isAliPay = 0;           //是否是阿里支付
    /**
     * The same field tags the message in aliRunnable and is matched in mHandler, so both sides
     * always agree on its value.
     */
    private int PAY_CODE = 0;           //请求码
    private TextView tv_ceshi;

    /*微信支付*/
    private IWXAPI iwxapi;

    @Override
    public int intiLayout() {
        return R.layout.activity_bill;
    }

    @Override
    public void initView() {
        // The API object must exist before sendWxPay runs; the app id actually registered there
        // comes from the server's payment response.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        ot_title = (LinearLayout) findViewById(R.id.os_title);
        tv_enter_time = (TextView) findViewById(R.id.tv_enter_time);
        tv_plate_num = (TextView) findViewById(R.id.tv_plate_num);
        tv_stop_hour = (TextView) findViewById(R.id.tv_stop_hour);
        tv_stop_product = (TextView) findViewById(R.id.tv_stop_product);
        tv_pre_card = (TextView) findViewById(R.id.tv_pre_card);
        rl_product = (RelativeLayout) findViewById(R.id.rl_product);
        rl_discount = (RelativeLayout) findViewById(R.id.rl_discount);
        rl_weChat = (RelativeLayout) findViewById(R.id.rl_weChat);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        iv_wechat_checked = (ImageView) findViewById(R.id.iv_wechat_checked);
        tv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
        tv_reality_num = (TextView) findViewById(R.id.tv_reality_num);
        tv_sale_num = (TextView) findViewById(R.id.tv_sale_num);
        tv_money_num = (TextView) findViewById(R.id.tv_money_num);
        tv_ceshi = (TextView) findViewById(R.id.tv_ceshi);
        iv_alipay_checked = (ImageView) findViewById(R.id.iv_alipay_checked);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);

    }

    @Override
    public void initData() {
        FlashActivity.setHight(ot_title);

        // This order number is reused by getData and by both payment requests; it is null if the
        // launching intent did not supply the extra.
        order_sn = getIntent().getStringExtra("order_sn");
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在努力下单中...");
        dialog.show();
        // The request starts on the main thread after a 1000 ms delay, and the local spinner is
        // dismissed right after the call is issued, not when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getData(order_sn);//给了一秒钟进度条的时间
                dialog.dismiss();
            }
        }, 1000);


        tv_title.setText("订单信息");
        iv_right.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        tv_go_pay.setOnClickListener(this);
        /*添加点击事件*/
        rl_alipay.setOnClickListener(this);
        rl_weChat.setOnClickListener(this);
        iv_back.setOnClickListener(this);

    }

    @SuppressLint("SimpleDateFormat")
    private void getData(String order_sn) {
        // Fills the views only when the response code is 1; other codes leave the layout
        // unchanged, and network errors show a busy-server toast.
        OkGo.<LzyResponse<Bill>>post("https://api.parking.example/app/order/getPlaceOrder")
                .params("order_sn", order_sn)
                .params("token", MainActivity.token)
                .execute(new DialogCallback<LzyResponse<Bill>>(BillActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Bill>> response) {
                        LzyResponse<Bill> body = response.body();
                        Bill bill = body.data;
                        Log.d("mess",String.valueOf(bill));
                        if (body.code == 1) {
                            tv_plate_num.setText(bill.getMediaNo());       //停车牌号
                            tv_ceshi.setText(bill.getOrder_sn());
                            //进场时间
                            String inputTime = bill.getInputTime();
                            // inputTime is read as fourteen digits in year, month, day, hour,
                            // minute, second order; a shorter or null string makes substring or
                            // the call itself throw inside onSuccess.
                            String year = inputTime.substring(0, 4);
                            String month = inputTime.substring(4, 6);
                            String day = inputTime.substring(6, 8);
                            String hour = inputTime.substring(8, 10);
                            String minute = inputTime.substring(10, 12);
                            String second = inputTime.substring(12, 14);
                            tv_enter_time.setText(year + "年" + month + "月" + day + "日" + hour + "时" + minute + "分" + second + "秒");
                            //停车时长
                            String timeCount = body.data.getTimeCount();
                            // timeCount is a count of seconds as text; multiplying by 1000L gives
                            // long milliseconds without int overflow, e.g. "5400" becomes 5400000
                            // ms and shows "00天01时30 分钟 ". Non-numeric text makes parseInt throw
                            // NumberFormatException.
                            tv_stop_hour.setText(formatTime(Integer.parseInt(timeCount)*1000L));
                            /*停车费用*/
                            tv_money_num.setText(bill.getAmount()/100.0 + "");
                            /*优惠*/
                            tv_sale_num.setText("优惠" + bill.getDiscAmount()/100.0 + "元");
                            //实际支付
                            tv_reality_num.setText( bill.getPaidAmount()/100.0 + "");
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<Bill>> response) {
                        super.onError(response);
                        Toast.makeText(BillActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });

       
    }
    /**
     * Splits milliseconds into whole days, hours and minutes by subtracting each unit in turn;
     * leftover seconds are dropped and values below 10 get a leading zero. Example: 90061000 ms
     * gives day 1, leaving 3661000, then hour 1, leaving 61000, then minute 1, so "01天01时01 分钟 ".
     * Days are not capped, so 100 days prints as "100".
     */
    public String formatTime(long ms) {
        final long ONE_DAY = 1000 * 60 * 60 * 24;
        final long ONE_HOUR = 1000 * 60 * 60;
        final long ONE_MINUTE = 1000 * 60;
        long day = ms / ONE_DAY;
        ms -= day * ONE_DAY;
        long hour = ms / ONE_HOUR;
        ms -= hour * ONE_HOUR;
        long minute = ms / ONE_MINUTE;
        return (day < 10 ? "0" + day : day) + "天"
                + (hour < 10 ? "0" + hour : hour) + "时"
                + (minute < 10 ? "0" + minute : minute) + " 分钟 ";
    }
    /*阿里支付发送网络请求*/
    private void aliPay() {
        // Unlike weChat, this request sends no pay_type; when code is 1 the data field is cast to
        // String and used as the signed order string for PayTask, and any other code shows nothing
        // to the user.
        OkGo.<LzyResponse>post("https://api.parking.example/app/order/payment")
                .params("token", MainActivity.token)
                .params("order_sn", order_sn)
                .execute(new DialogCallback<LzyResponse>(BillActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        LzyResponse result = response.body();
                        String data = (String) result.data;
                        if (result.code == 1) {
                            aliRunnable(data);//调用支付宝
                        }
                    }
                });
    }

    /*控制点击事件*/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_weChat:
                // Choosing WeChat first clears the Alipay flag and icon, which is what keeps the
                // two flags exclusive; tapping an already selected row changes nothing.
                if (isAliPay == 1) {//如果选择的支付宝
                    isAliPay = 0;
                    iv_alipay_checked.setImageResource(R.mipmap.icon_unselected);
                }
                if (isWeChat == 0) {
                    isWeChat = 1;
                    iv_wechat_checked.setImageResource(R.mipmap.check);
                }
                break;
            case R.id.rl_alipay:
                if (isWeChat == 1) {//如果选择的微信
                    isWeChat = 0;
                    iv_wechat_checked.setImageResource(R.mipmap.icon_unselected);
                }
                if (isAliPay == 0) {
                    isAliPay = 1;
                    iv_alipay_checked.setImageResource(R.mipmap.check);
                }
                break;
            case R.id.iv_back://点击后退键
                finish();
                break;
            case R.id.tv_go_pay://点击去支付
                // The else branch covers both an explicit WeChat choice and no choice at all.
                if (isAliPay == 1) {//支付方式1：支付宝支付
                    aliPay();
                } else {//支付方式2：微信支付
                    weChat();
                }
                break;
        }
    }

    /*主线程与子线程数据同步*/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the map returned by payV2 in aliRunnable; PayResult reads the status and
            // result fields from it.
            if (msg.what == PAY_CODE) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    AlertDialog.Builder builder = new AlertDialog.Builder(BillActivity.this);
                    builder.setTitle(R.string.app_tip);
                    builder.setMessage("支付成功");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Confirming the success dialog also closes the bill page and returns
                            // to the previous screen.
                            finish();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(BillActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /*支付宝调用方法*/
    public void aliRunnable(final String sign) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead of the UI
        // thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(BillActivity.this);
                Map<String, String> result = alipay.payV2(sign, true);
                Message msg = new Message();
                msg.what = PAY_CODE;
                msg.obj = result;
                // The result goes back through mHandler because views may only be touched from the
                // main thread.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /************************微信支付************************/
    private void weChat() {
        // Sends pay_type "wechat" so the same payment endpoint returns WeChat prepay fields; a
        // non-1 code shows the server's msg, and a network failure shows the response message.
        OkGo.<LzyResponse<Wechat>>post("https://api.parking.example/app/order/payment")
                .params("token", MainActivity.token)
                .params("pay_type", "wechat")
                .params("order_sn", order_sn)
                .execute(new DialogCallback<LzyResponse<Wechat>>(BillActivity.this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Wechat>> response) {
                        Wechat data = response.body().data;
                        if (response.body().code == 1) {
                            sendWxPay(data);
                        } else {
                            Toast.makeText(BillActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<Wechat>> response) {
                        super.onError(response);
                        Toast.makeText(BillActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /*调用微信的方法*/
    private void sendWxPay(Wechat data) {
        /*拿到服务器返回的数据*/
        PayReq request = new PayReq();
        // Each field is copied unchanged from the server response, because the server-computed
        // sign covers these values and WeChat rejects the request if any of them is altered.
        request.appId = data.getAppid();
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.nonceStr = data.getNoncestr();
        request.timeStamp = data.getTimestamp();
        // WeChat app payments expect this fixed package value rather than one taken from the
        // server.
        request.packageValue = "Sign=WXPay";
        request.sign = data.getSign();
        request.extData = "app data";
        // The app id returned by the server is registered right before sendReq so the request goes
        // out under the same id the sign was made for.
        iwxapi.registerApp(data.getAppid());
        iwxapi.sendReq(request);
    }
}
