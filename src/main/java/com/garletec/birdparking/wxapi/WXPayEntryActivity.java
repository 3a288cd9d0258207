/*
 * Receives the WeChat payment callback. The SDK API is created with the app id and given the
 * launching intent. The SDK then calls onResp, which shows a toast for success, cancellation or
 * failure and closes the screen.
 */
package com.garletec.birdparking.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garletec.birdparking.parking_pay.utile.wechat.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：提示是否支付成功后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when an already running instance receives a new callback.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses get a toast; a response of any other type still closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String text;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                text = "支付成功";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                text = "支付已取消";
            } else {
                text = "支付失败";
            }
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
        // Runs for every response, so this callback screen never stays open after the result
        // arrives.
        finish();
    }
}
