/*
 * Scans QR codes through ZXingView and accepts only text that starts with a fixed server address.
 * Accepted codes open in the app's WebView with the user token appended. Any other code, or a
 * camera failure, shows a toast and closes the screen. Scanning starts in initListener and again
 * in each onResume, stops in onPause, and the view is released in onDestroy before the superclass
 * runs.
 */
package com.garletec.birdparking.users.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.MainActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseActivity;
import com.garletec.birdparking.common.utils.ToastUtils;
import com.garletec.birdparking.merchant_stores.activity.WebView;

/**
 * 扫一扫
 */
public class ScanCodeActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {

    private ZXingView zxing_view;
    private ImageView iv_back;
    private LinearLayout os_title;
    private ImageView iv_right;
    private TextView tv_title;

    @Override
    public void initView() {
        zxing_view = (ZXingView) findViewById(R.id.zxing_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        iv_right.setVisibility(View.GONE);
        tv_title.setText("扫一扫");
    }

    @Override
    public void initListener() {
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_back.setOnClickListener(this);
        zxing_view.setDelegate(this);
        zxing_view.startSpot();
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_scan_code;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 0 closes the scanner; any other request code is ignored.
        switch (requestCode) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // 只有本应用服务器的领卡页才接上用户的 token，别的二维码不打开
        if (!result.startsWith("https://api.parking-server.example/app/shop_combo/receive?")) {
            ToastUtils.showToast(this, "二维码不可用");
            finish();
            return;
        }
        Intent intent = new Intent(this, WebView.class);
        // The prefix ends with "?", so appending "&userToken=" adds to the query. For example,
        // "...receive?id=5" becomes "...receive?id=5&userToken=" followed by the token.
        intent.putExtra("url", result+"&userToken="+MainActivity.token);
        startActivity(intent);
        // Closing after the launch means Back from the WebView does not return to the scanner.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showToast(this, "二维码不可用");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        zxing_view.startSpot();
    }

    @Override
    protected void onPause() {
        super.onPause();
        zxing_view.stopSpot();
    }

    @Override
    protected void onDestroy() {
        // The scanner view is released before super.onDestroy, while the activity is still fully
        // alive.
        zxing_view.onDestroy();
        super.onDestroy();
    }
}
