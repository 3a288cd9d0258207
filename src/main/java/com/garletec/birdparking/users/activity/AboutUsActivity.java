/*
 * Shows a static about screen by filling in BaseActivity's layout, view, data and listener hooks.
 * Only the back arrow responds, and it closes the screen.
 */
package com.garletec.birdparking.users.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletec.birdparking.FlashActivity;
import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout os_title;
    private ImageView iv_back;
    private TextView tv_title;

    @Override
    public int intiLayout() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        os_title = (LinearLayout) findViewById(R.id.os_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // iv_right has no declaration in this class, so it is a field inherited from BaseActivity.
        iv_right = (ImageView) findViewById(R.id.iv_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        FlashActivity.setHight(os_title);
        // The right-hand title icon has no use on this screen, so it is hidden.
        iv_right.setVisibility(View.GONE);
        tv_title.setText("关于我们");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has this listener attached, so only its id needs a case.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
