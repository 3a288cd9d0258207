/*
 * Shows the gift-card screen: it sets the header title, hides the right-hand icon and closes when
 * back is pressed.
 */
package com.garletec.birdparking.users.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletec.birdparking.R;
import com.garletec.birdparking.common.BaseActivity;

public class GiveCardActivity extends BaseActivity implements View.OnClickListener {


    private ImageView iv_back, iv_right;
    private TextView tv_title;
    private TextView tv_give_card;
    private TextView tv_park_name, tv_plate_num, tv_time_free;

    @Override
    public int intiLayout() {
        return R.layout.activity_give_card;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);
        iv_right = findViewById(R.id.iv_right);
        tv_title = findViewById(R.id.tv_title);
        tv_park_name = findViewById(R.id.tv_park_name);
        tv_plate_num = findViewById(R.id.tv_plate_num);
        tv_time_free = findViewById(R.id.tv_time_free);
        tv_give_card = findViewById(R.id.tv_give_card);
    }

    @Override
    public void initData() {
        iv_right.setVisibility(View.GONE);
        tv_title.setText("赠送商家卡");
    }

    @Override
    public void initListener() {
        iv_back.setOnClickListener(this);
        // tv_give_card shares this listener, but onClick has no case for its id, so a tap on it
        // reaches the default branch and does nothing.
        tv_give_card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }
}
