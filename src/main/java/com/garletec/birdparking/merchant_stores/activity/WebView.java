/*
 * Screen that loads the page named in the url extra into a WebView with JavaScript on, under a
 * title bar with a back button and the right icon hidden.
 */
package com.garletec.birdparking.merchant_stores.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseActivity;

/**
 * 打开传入的网址（"url"），例如扫码后的商家卡核销页面
 */
public class WebView extends BaseActivity implements View.OnClickListener {

    private LinearLayout os_title;
    private ImageView iv_back;
    private TextView tv_title;
    private android.webkit.WebView web_view;

    @Override
    public int intiLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initView() {
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // iv_right is the field inherited from BaseActivity and is filled here.
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        web_view = (android.webkit.WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        // The right icon is hidden because this screen has no action for it.
        iv_right.setVisibility(View.GONE);
        tv_title.setText("商家卡核销");
        // JavaScript is switched on before loadUrl so the page's scripts run on the first load.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes the whole screen instead of stepping back in the page history.
                finish();
                break;
        }
    }
}
